// Stand-in for the old WeChat SDK's Build constants.
package com.tencent.mm.sdk.openapi;

public class Build {

    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
