/*
 * Lets the user take or pick a new avatar, saves it as a JPEG at a fixed path under external
 * storage, then calls uploadHead. takePhoto and selectGallery record the target ImageView and
 * start the camera or gallery for a result. onActivityResult decodes the returned image, rotates
 * it by its EXIF orientation and writes it over fileName. When the network is up, it then sets
 * needUpload and calls uploadHead(typeId). uploadHead does nothing here, so any upload comes from
 * a subclass overriding it. Decoded and rotated bitmaps are kept in fields and recycled when the
 * controller detaches.
 */
package com.app.cancamera.ui.page.account.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.app.cancamera.R;
import com.app.cancamera.netprotocol.NetWorkUtils;
import com.app.cancamera.ui.page.account.feature.UpdatePhotoFeature;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.Controller;
import com.app.core.app.ManagedContextBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdatePhotoController extends Controller implements UpdatePhotoFeature
{
    private static final int IMAGE_REQUEST_CODE = 1;//相册

    private static final int CAMERA_REQUEST_CODE = 2;// 拍照

    /**
     * The file handed to the camera and read back when its result arrives; cleared after the
     * upload attempt.
     */
    private File tmpFile;

    /**
     * The avatar file that both result branches overwrite, fixed in the constructor as path plus
     * "/head.jpg".
     */
    protected String fileName;

    String sdcardPath;

    String path;

    protected Bitmap head;

    protected ImageView headView;

    /**
     * Passed unchanged to uploadHead; empty unless a subclass assigns it.
     */
    protected String typeId = "";

    /**
     * Set to true right before each uploadHead call; nothing in this class sets it back to false.
     */
    protected Boolean needUpload = false;

    public UpdatePhotoController(ManagedContextBase context)
    {
        super(context);
        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        path = sdcardPath + "/cancamera/head";
        fileName = path + "/head.jpg";
    }

    @Override
    public void takePhoto(ImageView headView)
    {
        this.headView = headView;
        // getTempImage resolves to the same file as fileName, so the camera writes straight into
        // the avatar file. It returns null when storage is not mounted, and then no camera starts.
        tmpFile = getTempImage();
        if (tmpFile == null)
        {
            ToastUtils.showShortToast(getContext(), R.string.check_tf_store_no);
            return;
        }
        // A file Uri is passed as EXTRA_OUTPUT so the camera app stores the full-size picture in
        // that file instead of returning only a small preview in the result Intent.
        Uri uri = Uri.fromFile(tmpFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        getActivity().startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void selectGallery(ImageView headView)
    {
        this.headView = headView;
        // Picks from the external image store; the chosen item's content Uri comes back as the
        // result Intent's data.
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getActivity().startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * The latest gallery Uri and the latest rotated bitmap; resizedBitmap is recycled on detach.
     */
    Uri originalUri;
    Bitmap resizedBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK)
                {
                    // The camera wrote into tmpFile, the same file as fileName. The EXIF degree is
                    // therefore read from fileName before setPicToView overwrites that file with
                    // the re-encoded image.
                    head = BitmapFactory.decodeFile(tmpFile.getPath());
                    if (head != null)
                    {
                        int degree = readPictureDegree(fileName);
                        // The avatar is saved before the network check, so the file is updated
                        // even when the upload is skipped.
                        setPicToView(rotaingImageView(degree, head));
                        if (!NetWorkUtils.isNetworkConnected(getContext()))
                        {
                            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);
                            // This early return also skips the super.onActivityResult call at the
                            // end and leaves tmpFile set.
                            return;
                        }
                        else
                        {
                            try
                            {
                                needUpload = true;
                                uploadHead(typeId);
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                // Runs whether uploadHead returned or threw, so each later camera
                                // result needs its own takePhoto call first.
                                tmpFile = null;
                            }
                        }
                    }
                }
                break;
            case IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    originalUri = data.getData();
                    // The content Uri is turned into a file path through the media DATA column;
                    // getPath is run again below for the EXIF read.
                    head = BitmapFactory.decodeFile(getPath(getContext(), originalUri));
                    if (head != null)
                    {
                        int degree = readPictureDegree(getPath(getContext(), originalUri));
                        setPicToView(rotaingImageView(degree, head));
                        if (!NetWorkUtils.isNetworkConnected(getContext()))
                        {
                            ToastUtils.showShortToast(getContext(), R.string.account_no_netwrok_tips);
                            return;
                        }
                        else
                        {
                            try
                            {
                                needUpload = true;
                                uploadHead(typeId);
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook. It declares FileNotFoundException so an override can throw it, and both callers
     * catch and print it.
     */
    protected void uploadHead(final String typeId) throws FileNotFoundException
    {
    }

    /**
     * Returns null unless external storage is mounted. Otherwise it creates the folder if missing
     * and the file if absent, and createNewFile leaves an existing file untouched. An IOException
     * is printed while the File is still returned.
     */
    public File getTempImage()
    {
        File file = null;
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED))
        {
            file = new File(path, "head" + ".jpg");
            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Writes the bitmap to fileName as JPEG at quality 70, replacing the old file, and does
     * nothing when storage is not mounted. The stream is flushed and closed in finally whenever it
     * was opened.
     */
    private void setPicToView(Bitmap mBitmap)
    {
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED))
        {
            FileOutputStream b = null;
            File file = new File(path);
            file.mkdirs();

            try
            {
                b = new FileOutputStream(fileName);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (b != null)
                {
                    try
                    {
                        b.flush();
                        b.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to an angle: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180
     * and 270. Any other value gives 0, including mirrored orientations, a missing tag or a file
     * that cannot be read.
     */
    public int readPictureDegree(String path)
    {
        int degree = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            LogUtils.writeLogE("lp", orientation + "");
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }

    public Bitmap rotaingImageView(int angle, Bitmap bitmap)
    {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For 90 and 270 the sides swap: a 4000x3000 picture becomes 3000x4000. With angle 0 the
        // library may return the source bitmap itself, so resizedBitmap and head can be one
        // object.
        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Reads the DATA column of the Uri. Returns null when the resolver gives no cursor, no row or
     * no such column.
     */
    public String getPath(Context context, Uri uri)
    {

        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
        {
            path = null;
        }
        else if (cursor != null)
        {
            int column_index = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst() && column_index >= 0)
            {
                path = cursor.getString(column_index);
            }

            // The cursor is closed whenever the resolver returned one, whether or not a row was
            // read.
            cursor.close();
        }
        return path;
    }

    @Override
    protected void onDetachFromStub()
    {
        LogUtils.writeLogE("lp", "back11");
        // head is recycled first. If resizedBitmap is that same object, its isRecycled check below
        // is then true and it is skipped.
        if (head != null && !head.isRecycled())
        {
            LogUtils.writeLogE("lp", "recyled");
            head.recycle();
            head = null;
        }
        if (resizedBitmap != null && !resizedBitmap.isRecycled())
        {
            LogUtils.writeLogE("lp", "recyledeweee");
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        super.onDetachFromStub();
    }
}
