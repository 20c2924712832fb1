/*
 * Loads the saved screenshots and videos from folders under external storage and hands them to a
 * VideoPhotoView. Half a second after construction, setFilePath resolves both folders and starts
 * one background thread for each. Each thread lists its folder and turns each file into a Capture
 * built from the file's name. It then sorts the results with CaptureComparator and passes them to
 * the view through MainThread.run or runLater. Screenshots are grouped into one CaptureList per
 * day, while videos go over as a flat list, each with a duration and a thumbnail.
 */
package com.app.cancamera.ui.page.account.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.cancamera.ui.page.account.bean.Capture;
import com.app.cancamera.ui.page.account.bean.CaptureComparator;
import com.app.cancamera.ui.page.account.bean.CaptureList;
import com.app.cancamera.ui.page.account.feature.PersonCaptureFeature;
import com.app.cancamera.ui.page.account.feature.PersonVideoFeature;
import com.app.cancamera.ui.page.account.view.VideoPhotoView;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;
import com.app.ui.sys.MainThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频、截图Controller
 */
public class VideoPhotoController extends Controller implements PersonCaptureFeature,PersonVideoFeature {

    /**
     * Replaced with a new instance at the start of each load: from the caller's thread for videos
     * and from the worker thread for screenshots.
     */
    CaptureComparator captureComparator = null;

     private ArrayList<Capture> videos;
    private ArrayList<Capture> captures;
    /**
     * Day groups for screenshots. It is created once and only appended to, so a second getCapture
     * call adds its groups after those of the first.
     */
    private ArrayList<CaptureList> mData = new ArrayList<CaptureList>();
    private String fileCapturePath;
    private String fileVideoPath;
    private String pathCapture = "png";
    private String pathVideo = "mp4";

    int TYPE_VIDEO = 1;
    int TYPE_IMAGE = 2;
    private String dur;

    private VideoPhotoView photoView;

    public VideoPhotoController(ManagedContextBase context,int type) {
        super(context);
        photoView = new VideoPhotoView(getContext(),type);
        setContentView(photoView);
        // Scanning starts 500 ms after construction, with both folders given relative to the
        // external storage root.
        MainThread.runLater(new Runnable() {
            @Override
            public void run() {
                setFilePath("/cancamera/capture","/cancamera/video");
            }
        },500);
    }

    @Override
    public void setFilePath(String fileCapture,String fileVideo) {
        // If storage is not mounted, no scan starts and the view is never given data.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            fileCapturePath = sdcardPath + fileCapture;
            fileVideoPath = sdcardPath + fileVideo;
            getVideo( fileVideoPath,pathVideo, false);
            getCapture(fileCapturePath,pathCapture,false);
        }
    }




    /**
     * 获取图片
     *
     * @param path
     * @param png
     * @param isDir
     */
    @Override
    public void getCapture(final String path, final String png, boolean isDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                captureComparator = new CaptureComparator();
                captures = new ArrayList<Capture>();
                // listFiles returns null for a missing folder or a path that is not a directory;
                // the view is then still given the current mData.
                File[] files = new File(path).listFiles();

                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (f.isFile()) {
                            String p = f.getPath();
                            // A case-sensitive comparison of the last three characters: "shot.png"
                            // passes, "shot.PNG" does not.
                            if (p.substring(p.length() - pathCapture.length()).equals(pathCapture)) {
                                Capture capture = getNeedFiles(p, f, TYPE_IMAGE);
                                captures.add(capture);
                            }
                        }
                    }

                    // Sorting comes before grouping, so days appear in sorted order and each group
                    // takes its time from its first capture after the sort.
                    Collections.sort(captures, captureComparator);
                    ArrayList<String> days = new ArrayList<String>();
                    for (int i = 0; i < captures.size(); i++) {

                        // days grows in step with the groups added here, so a repeated day's index
                        // points at its group: captures on days A, A, B give group A with two
                        // items and group B with one.
                        int pos = days.indexOf(captures.get(i).getDay());
                        if (pos == -1) {
                            days.add(captures.get(i).getDay());

                            CaptureList lb = new CaptureList();
                            lb.setTime(captures.get(i).getTime());

                            ArrayList<Capture> captureLists = new ArrayList<Capture>();
                            captureLists.add(captures.get(i));
                            lb.setData(captureLists);
                            mData.add(lb);
                        } else {
                            mData.get(pos).getData().add(captures.get(i));
                        }
                    }
                }
                MainThread.run(new Runnable() {
                    @Override
                    public void run() {
                        photoView.setBaseCaptureData(mData);
                    }
                });


            }
        }).start();

    }

    /**
     * 获取视频
     * @param path
     * @param png
     * @param isDir
     */
    @Override
    public void getVideo(final String path, final String png, boolean isDir) {
        captureComparator = new CaptureComparator();
        new Thread(new Runnable() {
            @Override
            public void run() {

                videos = new ArrayList<Capture>();
                File[] files = new File(path).listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (f.isFile()) {
                            String p = f.getPath();
                            // Every regular file is taken, with no suffix check, and each one
                            // starts a thumbnail thread and a duration read.
                            Capture capture = getNeedFiles(p, f, TYPE_VIDEO);
                            videos.add(capture);
                        }
                    }
                }
                Collections.sort(videos, captureComparator);
                runLater(new Runnable() {
                    @Override
                    public void run() {
                        photoView.setBaseVideoData(videos);
                    }
                });
            }
        }).start();

    }

    /**
     * Builds a Capture from the file name without its extension, which the parser expects in the
     * form "yyyy-MM-dd HH-mm-ss". For videos it also fills in the duration, and the thumbnail
     * later.
     */
    private Capture getNeedFiles(final String p, File f, final int type) {
        final Capture capture = new Capture();

        if (type == TYPE_VIDEO) {
            // The thumbnail is made on its own thread and set on the Capture after it was
            // returned, so it may arrive after the list has reached the view; the view is asked to
            // refresh once it is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(p, MediaStore.Images.Thumbnails.MINI_KIND);
                    capture.setBmp(bitmap);
                    Activity activity = getActivity();
                    photoView.setVideoCaptureNotifyy(activity);
                }
            }).start();
            // The duration is read on the scanning thread before the Capture is returned, and the
            // view is asked to refresh after this too.
            String videoDuration = getVideoDuration(p);
            capture.setDuration(videoDuration);
            Activity activity = getActivity();
            photoView.setVideoCaptureNotifyy(activity);
        }

        final String imgName = f.getName();
        String imgDay = getImgDay(imgName);
        capture.setTime(imgDay);
        capture.setPath(p);
        capture.setShow(false);
        capture.setStatus(false);

        // The day is the text before the first space; a name without a space gives the whole name.
        String[] dayAndTime = imgDay.split(" ");
        capture.setDay(dayAndTime[0]);

        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH-mm-ss");
        Date date;
        try {
            // If the name does not match the pattern, the exception is printed and timeLong is not
            // set.
            date = formatter.parse(imgDay);
            capture.setTimeLong(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return capture;
    }

    public String getImgDay(String imgName) {
        // A name without a dot is taken whole.
        int index = imgName.lastIndexOf(".");
        return index < 0 ? imgName : imgName.substring(0, index);

    }
    /**
     * Returns the length in hour, minute and second units, or null when the metadata holds no
     * duration.
     */
    public String getVideoDuration(String path){
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
//视频持续时间
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            dur =null;
            if (!TextUtils.isEmpty(duration)) {
                long i = Long.parseLong(duration);
                String hms ;
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Milliseconds are formatted as a time of day in UTC, which is the duration:
                // 125000 ms gives "00:02:05", which yields "02分05秒".
                hms = formatter.format(i);
                String str[] = hms.split(":");
                // Only the hours are parsed to a number, so their leading zero is dropped while
                // minutes and seconds keep two digits: 3725000 ms formats as "01:02:05" and gives
                // "1时02分05秒".
                long h =Long.parseLong(str[0]);
                String m = str[1];
                String s = str[2];
                // s is a String, so s.equals(0) is always false, and only h and m pick the branch.
                if(h!=0){
                    dur = h + "时" + m + "分" + s + "秒";
                }else if(h==0&&!m.equals("00")&&!s.equals(0)){
                    dur = m + "分" + s + "秒";
                }else if(h==0&&m.equals("00")&&!s.equals(0)){
                     dur =s + "秒";
                }


            }

        }catch (Exception  e){
            e.printStackTrace();
        }
        return dur;
    }
}
