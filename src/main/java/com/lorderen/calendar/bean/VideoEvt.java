/*
 * Groups eight string lists named progress0 to progress100, pause, resume and close; each is
 * public and null until assigned.
 */
package com.lorderen.calendar.bean;

import java.io.Serializable;
import java.util.List;

public class VideoEvt implements Serializable {

    private static final long serialVersionUID = -623922124824018599L;

    public List<String> progress0;
    public List<String> progress25;
    public List<String> progress50;
    public List<String> progress75;
    public List<String> progress100;
    public List<String> pause;
    public List<String> resume;
    public List<String> close;

}
