package com.lorderen.calendar.api;

/**
 * 
 * M读写数据
 *
 */
public interface BaseModel {
}
