/*
 * Records mono 16-bit microphone audio at 8000 Hz on a background thread and cuts it into
 * 1200-sample frames. Each frame is encoded with the encoder set in the constructor and appended
 * to a new .tmp file under the external storage directory. doStartRecording opens the file and the
 * recorder, then the thread loops on read until the volatile stopRecord flag is set by a stop call
 * or by the 60 s limit. On stop it pads and writes the remaining samples and hands the file and
 * elapsed time to the listener. The thread's finally block closes the file, frees the recorder and
 * clears isRecording.
 */
package com.app.cancamera.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.app.cancamera.record.encoding.ISpeechEncoding;
import com.app.cancamera.record.encoding.RecBufferPool;
import com.app.cancamera.record.encoding.impl.SpeechEncodingG711Impl;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音实现类
 */
public class RecordManager {

    public interface IMsgRecordListenter {

        /**
         * Called on the recording thread, not on the caller's thread. It receives the file rebuilt
         * from the current temporary name and the elapsed milliseconds.
         */
        void onMessageRecordEnd(File recordFile, long time);

    }

    private final static String TAG = "lp---->" + " record";

    /** 录音输出流 **/
    private FileOutputStream out;
    private FileOutputStream out1;

    private Context context;
    /** 录音信息接口 **/
    private IMsgRecordListenter recordListenter;

    /** 录音文件所在目录 **/
    String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    String filePath = sdcardPath + "/cancamera/record/";

    /** 录音的临时文件名称 **/
    private String tmpFileName = null;
    /** 录音输出文件 **/
    private File tmpFile;

    /**
     * Recorder buffer size in bytes, never below 2400; each read asks for half of it in samples.
     */
    public int m_in_buf_size = 0;
    /**
     * Sized for one full read plus up to 1200 leftover samples kept from the previous pass.
     */
    private short[] m_in_bytes;// 接收原始数据
    private short[] firstBytes;//保存第一次原始数据
    private short[] sendShort = null;
    private AudioRecord m_in_rec;
    private static final byte RECORD_TYPE = 1;
    /** 设置标志变量 **/
    private volatile boolean stopRecord = false;
    private boolean exitFlag;

    private volatile boolean isRecording;
    private boolean common = false;

    private long curRecordTime, startRecordTime;
    /**
     * Upper bound on recording length in milliseconds; reaching it sets stopRecord right after a
     * frame write.
     */
    private static final long MAX_TIME = 60000;

    private RecBufferPool recBufferPool;
    private Buffer m_buffer;
    private ISpeechEncoding impl;
    /**
     * Samples per written frame; at 8000 Hz, 1200 samples are 150 ms of audio.
     */
    private static final int m_max_size = 1200;


    public RecordManager(Context context) {
        this.context = context;
        // getMinBufferSize returns bytes. Sizes below 2400 bytes (1200 samples, one frame) are
        // raised to 2400 and select the second read path; larger sizes set common and select the
        // first.
        m_in_buf_size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        impl = new SpeechEncodingG711Impl();
        if (m_in_buf_size < 2400) {
            m_in_buf_size = 2400;
            common = false;
        } else {
            common = true;
        }
        if (m_in_bytes != null) {
            m_in_bytes = null;
        }
        // Example: a minimum of 3200 bytes gives 1600 + 1200 = 2800 samples, enough for a leftover
        // of at most 1200 plus one 1600-sample read.
        m_in_bytes = new short[m_in_buf_size / 2 + m_max_size];

        firstBytes = new short[m_max_size];

        if (recBufferPool != null) {
            recBufferPool = null;
        }
        recBufferPool = new RecBufferPool(m_max_size);

        if (sendShort != null) {
            sendShort = null;
        }
        sendShort = new short[m_max_size];

    }

    public void setRecordListenter(IMsgRecordListenter recordListenter) {
        this.recordListenter = recordListenter;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public long getMaxTime() {
        return MAX_TIME;
    }

    /**
     * Returns 0 before any start. Otherwise it is the gap between the start and the last update of
     * curRecordTime, which happens at start, after each frame write and at the final write. For
     * example, a start at 1000 and a last write at 4000 give 3000.
     */
    public long getRecordTime() {

        long time = 0;
        if (startRecordTime == 0) {
            return time;
        }
        if (curRecordTime == 0) {
            curRecordTime = System.currentTimeMillis();
        }
        time = curRecordTime - startRecordTime;

        return time;
    }

    private byte getRecordType() {

        return RECORD_TYPE;
    }

    public void deleteTmpFile() {
        if (tmpFile != null) {
            tmpFile.delete();
        }
    }

    /**
     * Rebuilds the File for the current temporary name, recreating the directory and an empty file
     * if they are gone; returns null if creation throws.
     */
    private File getRadioInfo() {

        final File file;
        try {
            file = new File(filePath + tmpFileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;

        } catch (IOException ioex) {

            LogUtils.writeLogE(TAG, "getRadioInfo error :" + ioex.getMessage());
            return null;
        }

    }

    /** 创建一个录音的输出文件.返回是否创建成功 **/
    private boolean setOutputFile() {

        // The name is the current time in milliseconds, so two starts in the same millisecond
        // reuse the same file.
        tmpFileName = System.currentTimeMillis() + ".tmp";

        tmpFile = new File(filePath + tmpFileName);
        if (!tmpFile.getParentFile().exists()) {
            tmpFile.getParentFile().mkdirs();
        }
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                LogUtils.writeLogE(TAG, "录音的输出文件创建失败." + e.getMessage());
                tmpFile = null;
                return false;
            }
        }

        return true;
    }

    public void doStartRecording() {
        // Set first so that isRecording reports true during setup; each failure path below clears
        // it before returning.
        isRecording = true;

        if (!setOutputFile()) {
            LogUtils.writeLogE(TAG, "临时文件创建失败...");
            isRecording = false;
            return;
        }
        startRecordTime = System.currentTimeMillis();
        curRecordTime = startRecordTime;

        stopRecord = false;
        exitFlag = false;

        try {
            out = new FileOutputStream(tmpFile);
        } catch (FileNotFoundException e1) {
            LogUtils.writeLogE(TAG, "得到输出流失败...");
            isRecording = false;
            return;
        }
        // On recorder failure the stream already opened is closed and the empty file deleted, so
        // nothing is left for the listener.
        if (!getAudioRecord()) {
            LogUtils.writeLogE(TAG, "得到录音设备失败，此次录音失败.");
            ToastUtils.showShortToast(context, "得到录音设备失败.请检查相关权限。");
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tmpFile.delete();
            isRecording = false;
            return;
        }

        m_in_rec.startRecording();

        // 创建线程录制
        (new Thread("RecordThread") {
            public void run() {
                /**
                 * 设置录音的优先级
                 */
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                int left_length = 0;
                int length = 0;
                try {
                    while (true) {
                        // Checked once per pass, after the previous read and frame writes, so a
                        // stop request takes effect only once the current blocking read returns.
                        if (stopRecord) {
                            if (sendShort != null) {
                                // The listener is called only when leftover samples remain. The
                                // last partial frame is first zero-filled to a full 1200 samples,
                                // then the leftover is copied in, so the encoder always gets a
                                // whole frame.
                                if (left_length > 0) {

                                    for (int i = 0; i < sendShort.length; i++){
                                        sendShort[i] = 0;
                                    }
                                    System.arraycopy(m_in_bytes, 0, sendShort, 0, left_length);

                                    LogUtils.writeLogE(TAG, "结束录音...");
                                    writeDataToLocal(sendShort);
                                    curRecordTime = System.currentTimeMillis();
                                    
                                    recordListenter.onMessageRecordEnd(getRadioInfo(), getRecordTime());
                                }
                            }
                            break;
                        }

                        if (common) {
                            LogUtils.writeLogE(TAG, "最初的流程");

                            if (left_length >= 0) {
                                // Appends after the leftover at offset left_length, so the length
                                // computed below is the total count of valid samples in
                                // m_in_bytes.
                                length = m_in_rec.read(m_in_bytes, left_length, m_in_buf_size / 2);
                                if (length <= 0) {
                                    LogUtils.writeLogE(TAG, "read <= 0 is " + length);
                                    continue;
                                }
                                length = length + left_length;
                            }
                            int i = 0;

                            // The test is strictly greater, so a leftover of exactly 1200 samples
                            // waits for the next pass. Example: 200 leftover plus a 1600-sample
                            // read gives 1800; one frame from offset 0 is written, and 600 remain.
                            while (length > m_max_size) {
                                m_buffer = recBufferPool.getRecBuffer();
                                // When the pool has no buffer, that frame's samples are dropped,
                                // yet length and i still advance.
                                if (m_buffer != null) {
                                    System.arraycopy(m_in_bytes, i * m_max_size, m_buffer.getBuf(), 0, m_max_size);

                                    writeDataToLocal(m_buffer.getBuf());

                                    recBufferPool.deRecBuffer();

                                    curRecordTime = System.currentTimeMillis();

                                    // Setting the flag here ends the loop at its next check, after
                                    // the remaining frames of this pass are written.
                                    if (curRecordTime - startRecordTime >= MAX_TIME) {
                                        stopRecord = true;
                                    }

                                } else {
                                    LogUtils.writeLogE(TAG, " m_buffer is null..");
                                }
                                length -= m_max_size;
                                i++;
                            }
                            // Moves the unwritten tail to the front so the next read appends after
                            // it; in the example, samples 1200 to 1799 move to 0 to 599.
                            System.arraycopy(m_in_bytes, i * m_max_size, m_in_bytes, 0, length);
                            left_length = length;
                        } else {
                            LogUtils.writeLogE(TAG, "修改后的流程");
                            if (left_length >= 0) {
                                // In this path m_in_buf_size is exactly 2400, so each read
                                // requests at most 1200 samples, written at offset 0.
                                length = m_in_rec.read(m_in_bytes, 0, m_in_buf_size / 2);
                                if (length <= 0) {
                                    LogUtils.writeLogE(TAG, "read <= 0 is " + length);
                                    continue;
                                }
                                length = length + left_length;
                            }
                            int i = 0;
                            while (length > m_max_size) {
                                m_buffer = recBufferPool.getRecBuffer();
                                if (m_buffer != null) {
                                    System.arraycopy(firstBytes, 0, m_buffer.getBuf(), 0, firstBytes.length);
                                    Log.e(TAG, "写到本地文件");
                                    writeDataToLocal(m_buffer.getBuf());
                                    recBufferPool.deRecBuffer();
                                    curRecordTime = System.currentTimeMillis();

                                    if (curRecordTime - startRecordTime >= MAX_TIME) {
                                        stopRecord = true;
                                    }
                                } else {
                                    LogUtils.writeLogE(TAG, " m_buffer is null..");
                                }
                                length -= m_max_size;
                                i++;
                            }
                            LogUtils.writeLogE(TAG, "保存语音包");
                            // At most 1200 samples remain after the loop, which fits firstBytes.
                            System.arraycopy(m_in_bytes, 0, firstBytes, 0, length);

                            left_length = length;
                        }
                    }
                } catch (Exception ioe) {

                    // Any exception ends the loop; the finally block below still runs.
                    ioe.printStackTrace();

                } finally {

                    // Runs after a normal stop or an exception: it closes the file, frees the
                    // recorder, then clears isRecording, so isRecording turns false only once the
                    // thread is done.
                    try {
                        if (out != null) {

                            out.close();
                        }
                    } catch (IOException ioex) {

                    }
                    releaseAudioRecord();
                    isRecording = false;
                }
            }
        }).start();
    }



    /**
     * 停止录音
     */
    public void doStopRecording() {
        // Only sets the flag; the recording thread notices it at the top of its next pass, so the
        // file may still be open when this returns.
        stopRecord = true;

    }

    /**
     * 退出录音页面
     */
    public void doExitRecording() {
        // Has the same effect as doStopRecording.
        stopRecord = true;

    }

    public boolean isStopRecording() {
        return stopRecord;
    }

    private boolean getAudioRecord() {
        int count = 0;
        // Tries up to six times, waiting 500 ms after each uninitialized instance, so it can block
        // the caller for about 3 s. An exception while constructing stops the retries at once.
        // After six failures m_in_rec is null and false is returned.
        while (count < 6) {
            try {
                m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        m_in_buf_size);
                if (m_in_rec.getState() != AudioRecord.STATE_INITIALIZED) {
                    m_in_rec.release();
                    m_in_rec = null;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {

                    }
                    count++;
                } else {
                    break;
                }
            } catch (Exception ex) {
                m_in_rec = null;
                break;
            }
        }

        return m_in_rec != null;
    }

    private void releaseAudioRecord() {
        // Only an initialized recorder is stopped and released; otherwise the field is left as it
        // is.
        if (m_in_rec != null && m_in_rec.getState() == AudioRecord.STATE_INITIALIZED) {

            m_in_rec.stop();
            m_in_rec.release();
            m_in_rec = null;

        }

    }

    /**
     * The parameter shadows the field of the same name. Each frame is encoded, written and
     * flushed; with no open stream it is skipped, and a write error is printed while recording
     * goes on.
     */
    private void writeDataToLocal(short[] m_in_bytes) {
        try {
            if (out != null) {

                byte[] bytes = impl.setEncoding(m_in_bytes);

                out.write(bytes);
                out.flush();

            }
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

}
