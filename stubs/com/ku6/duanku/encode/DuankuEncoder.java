/*
 * Stand-in for the native (JNI) DuankuEncoder, which can't be had. It hands the work on to jcodec:
 * the frames become an H.264 track, and on release the MP3 music is added, looped and cut to the
 * video's length, into an MP4 file.
 */
package com.ku6.duanku.encode;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DuankuEncoder {

    private static final Map<Integer, Session> sessions = new HashMap<>();
    private static int nextHandle = 1;

    private static class Session {
        File mp3;
        SeekableByteChannel out;
        MP4Muxer muxer;
        MuxerTrack video;
        H264Encoder h264 = H264Encoder.createH264Encoder();
        Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420);
        Picture rgb, yuv;
        ByteBuffer buf;
        int width, height, frameRate, frameNo;
        int[] pixels;
        ByteBuffer pending;
        boolean pendingKey;
        long pendingPts;
    }

    public DuankuEncoder() {
    }

    /** Returns a non-zero handle, or 0 when the MP4 can't be opened. */
    public int DuankuEncoderInit(String mp3Path, String mp4Path, int width, int height, int frameRate,
                                 int videoBitRate, int audioChannels, int audioBitRate,
                                 int audioStartOffset, int videoStartOffset, int loopAudio) {
        Session s = new Session();
        try {
            s.width = width & ~1;
            s.height = height & ~1;
            s.frameRate = frameRate > 0 ? frameRate : 20;
            s.mp3 = mp3Path == null ? null : new File(mp3Path);
            s.out = NIOUtils.writableChannel(new File(mp4Path));
            s.muxer = MP4Muxer.createMP4MuxerToChannel(s.out);
            s.video = s.muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(s.width, s.height), ColorSpace.YUV420));
            s.rgb = Picture.create(s.width, s.height, ColorSpace.RGB);
            // studio-range samples (the stream has no full-range flag), in the one tag jcodec's H.264 encoder takes
            s.yuv = Picture.create(s.width, s.height, ColorSpace.YUV420J);
            s.buf = ByteBuffer.allocate(s.width * s.height * 3);
        } catch (Exception e) {
            e.printStackTrace();
            NIOUtils.closeQuietly(s.out);
            return 0;
        }
        synchronized (sessions) {
            int handle = nextHandle++;
            sessions.put(handle, s);
            return handle;
        }
    }

    /** Encodes one frame shown at ptsMs; the pixels are read before returning. Returns < 0 on failure. */
    public int DuankuEncoderEncode(int handle, Bitmap frame, int ptsMs, int flag) {
        Session s = session(handle);
        if (s == null || frame == null || frame.isRecycled()) {
            return -1;
        }
        synchronized (s) {
            if (s.muxer == null) {
                return -1;
            }
            try {
                int fw = frame.getWidth(), fh = frame.getHeight();
                if (s.pixels == null || s.pixels.length != fw * fh) {
                    s.pixels = new int[fw * fh];
                }
                frame.getPixels(s.pixels, 0, fw, 0, 0, fw, fh);
                byte[] rgb = s.rgb.getPlaneData(0);
                for (int y = 0, i = 0; y < s.height; y++) {
                    int row = (y * fh / s.height) * fw;
                    for (int x = 0; x < s.width; x++) {
                        int c = s.pixels[row + x * fw / s.width];
                        rgb[i++] = (byte) (((c >> 16) & 0xff) - 128);
                        rgb[i++] = (byte) (((c >> 8) & 0xff) - 128);
                        rgb[i++] = (byte) ((c & 0xff) - 128);
                    }
                }
                s.toYuv.transform(s.rgb, s.yuv);
                s.buf.clear();
                VideoEncoder.EncodedFrame ef = s.h264.encodeFrame(s.yuv, s.buf);
                ByteBuffer data = ByteBuffer.allocate(ef.getData().remaining());
                data.put(ef.getData()).flip();
                long pts = s.pending != null ? Math.max(ptsMs, s.pendingPts + 1) : Math.max(ptsMs, 0);
                if (s.pending != null) {
                    writePending(s, pts - s.pendingPts);
                }
                s.pending = data;
                s.pendingKey = ef.isKeyFrame();
                s.pendingPts = pts;
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /** Adds the music for the video's length and closes the file. A second call does nothing. */
    public void DuankuEncoderRelease(int handle) {
        Session s;
        synchronized (sessions) {
            s = sessions.remove(handle);
        }
        if (s == null) {
            return;
        }
        synchronized (s) {
            try {
                long videoMs = 0;
                if (s.pending != null) {
                    long last = 1000 / s.frameRate;
                    videoMs = s.pendingPts + last;
                    writePending(s, last);
                }
                if (videoMs > 0 && s.mp3 != null && s.mp3.isFile()) {
                    addMusic(s, videoMs);
                }
                s.muxer.finish();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                s.muxer = null;
                NIOUtils.closeQuietly(s.out);
            }
        }
    }

    private static Session session(int handle) {
        synchronized (sessions) {
            return sessions.get(handle);
        }
    }

    private static void writePending(Session s, long durationMs) throws Exception {
        s.video.addFrame(Packet.createPacket(s.pending, s.pendingPts, 1000, durationMs, s.frameNo++,
                s.pendingKey ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
        s.pending = null;
    }

    /** Copies the MP3 frames from the start, looping, until they cover videoMs. */
    private static void addMusic(Session s, long videoMs) throws Exception {
        MuxerTrack audio = null;
        long t = 0;
        int timescale = 1, n = 0;
        while (true) {
            SeekableByteChannel in = NIOUtils.readableChannel(s.mp3);
            try {
                MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(in);
                if (audio == null) {
                    audio = s.muxer.addCompressedAudioTrack(Codec.MP3,
                            demuxer.getMeta().getAudioCodecMeta().getFormat());
                }
                int read = 0;
                for (Packet p; (p = demuxer.nextFrame()) != null; read++) {
                    timescale = p.getTimescale();
                    if (t * 1000 >= videoMs * timescale) {
                        return;
                    }
                    audio.addFrame(Packet.createPacket(p.getData(), t, timescale, p.getDuration(), n++,
                            Packet.FrameType.KEY, null));
                    t += p.getDuration();
                }
                if (read == 0) {
                    return;
                }
            } finally {
                NIOUtils.closeQuietly(in);
            }
        }
    }
}
