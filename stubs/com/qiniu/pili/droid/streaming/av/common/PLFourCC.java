// Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming.av.common): pixel formats of input frames.
package com.qiniu.pili.droid.streaming.av.common;

public class PLFourCC {
    /** Planar YUV 4:2:0, the four characters 'I','4','2','0' read as a little-endian int. */
    public static final int FOURCC_I420 = 0x30323449;
}
