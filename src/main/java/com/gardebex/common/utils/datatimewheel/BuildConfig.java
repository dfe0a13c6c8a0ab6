package com.gardebex.common.utils.datatimewheel;

public final class BuildConfig {
   
}
