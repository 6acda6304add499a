/*
 * Lets the user pick gallery images, uploads each to the server as a raw JPEG body, and lists and
 * deletes the advertisement images already stored there. Creating the view starts a task that
 * fetches the server list into myurilist and only then builds both grid adapters, which the
 * upload, selection and removal methods need. Each picked image enters newlyadded, the uploading
 * grid, and gets its own UploadMyImage task; a Success reply makes Removeme move it to the front
 * of myurilist. Selections live in itemstoremove plus each row's isSelected flag, and
 * CallDeleteItems sends one RemoveImages request per selected image.
 */
package com.zenvino.myorder.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvino.myorder.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadAdvertisement extends Fragment {
    /**
     * Item number sent as the ItemNo header with every upload; only the newInstance overloads that
     * take an item set it, otherwise it stays empty.
     */
    String ItemId = "";
    GridView grdlist;
    public UploadAdvertisementAdapter myuploadgridadapter;
    LinearLayout  loutoptions, lstupload;
    FloatingActionButton fabadd;
    /**
     * Request code that ties the gallery result in onActivityResult back to
     * chooseImageFromGallery.
     */
    private static final int PICK_IMAGE_MULTIPLE = 1000;
    public static final int SAMPLE_SIZE = 8;
    ImageButton imgbtnclose, imgbtndelete;
    TextView txtselecteditems;
    AdvertiseGridAdapter gridadapter;
    /**
     * Images picked but not yet confirmed by the server; this list object is the one the uploading
     * grid's adapter wraps.
     */
    ArrayList<UploadImageRowItem> newlyadded = new ArrayList<>();
    /**
     * Images already on the server, shown in the main grid; each successful upload is inserted at
     * index 0.
     */
    ArrayList<UploadImageRowItem> myurilist = new ArrayList<>();
    /**
     * Items the user has selected for deletion, in the order they were selected.
     */
    ArrayList<UploadImageRowItem> itemstoremove = new ArrayList<>();
    ProductRowItem mycurrentitem = new ProductRowItem();
    GridView grduploadingimages;
    public UploadAdvertisement() {
    }

    /**
     * Opens the multi-select gallery picker only when CAMERA and WRITE_EXTERNAL_STORAGE are both
     * granted; if either is denied nothing happens, and a pick comes back through
     * onActivityResult.
     */
    private void chooseImageFromGallery() {
        // check the permission
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // EXTRA_ALLOW_MULTIPLE lets several picks arrive together as ClipData
                            // instead of a single data Uri.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                            startActivityForResult(intent, PICK_IMAGE_MULTIPLE);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing the user any
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    /**
     * Decodes the file at 1/sampleSize of its width and height, turns it upright from its EXIF
     * orientation, and returns it re-encoded as JPEG at quality 100. Example: a 4000x3000 photo
     * tagged ROTATE_90 with sampleSize 4 decodes to about 1000x750 and comes back as a 750x1000
     * JPEG.
     */
    public static byte[] getStreamByteFromImage(File imageFile, int sampleSize) {

        Bitmap photoBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        photoBitmap = BitmapFactory.decodeFile(imageFile.getPath(),
                options);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int rotation = getImageRotation(imageFile);
        Bitmap bMapRotate;

        if (rotation != 0) {
            bMapRotate = getBitmapRotatedByDegree(photoBitmap, rotation);
        } else {
            bMapRotate = photoBitmap;
        }

        bMapRotate.compress(Bitmap.CompressFormat.JPEG, 100,
                byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The picked image's file; a content Uri with no file path behind it is first copied to the
     * cache.
     */
    static File pickedFile(Context cxt, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File copy = File.createTempFile("upload", ".jpg", cxt.getCacheDir());
        try (InputStream in = cxt.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return copy;
    }

    /**
     * Gives the clockwise rotation in degrees from the file's EXIF orientation tag; a missing tag
     * reads as ORIENTATION_NORMAL and an unreadable file leaves exif null, and both give 0.
     */
    private static int getImageRotation(File imageFile) {
        int orientation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFile.getPath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null)
            return 0;
        else
            return exifToDegrees(orientation);
    }

    /**
     * Only the three pure-rotation orientations map to degrees; normal, undefined and mirrored or
     * transposed values all give 0, so mirrored images are not flipped.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * preRotate turns about the origin and createBitmap places the result back in view, so a
     * 90-degree turn of a WxH bitmap yields HxW; filtering smooths the resampled pixels.
     */
    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }
    /**
     * The Bundle stays empty: the item and its ItemNo are held only in fields, so they are not
     * part of the fragment's saved arguments.
     */
    public static UploadAdvertisement newInstance(ProductRowItem mycurrentitem) {
        Bundle args = new Bundle();
        UploadAdvertisement fragment = new UploadAdvertisement();
        fragment.setArguments(args);
        fragment.mycurrentitem = mycurrentitem;
        fragment.ItemId = mycurrentitem.ItemNo;
        return fragment;
    }
    public static UploadAdvertisement newInstance(String ItemNo) {
        Bundle args = new Bundle();
        UploadAdvertisement fragment = new UploadAdvertisement();
        fragment.setArguments(args);
        fragment.ItemId = ItemNo;
        return fragment;
    }
    /**
     * Called when an upload succeeds: moves the item from the uploading list to the front of the
     * server list, refreshes both grids, and hides the upload strip once nothing is left
     * uploading. An item not in newlyadded, such as one already moved, changes nothing.
     */
    public void Removeme(UploadImageRowItem myitem)
    {
        if(newlyadded.remove(myitem))
        {
            myurilist.add(0,myitem);
            gridadapter.notifyDataSetChanged();
            myuploadgridadapter.notifyDataSetChanged();
            if(myuploadgridadapter.getCount()<=0)
            {
                lstupload.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Leaves ItemId empty, so uploads from this instance send an empty ItemNo header.
     */
    public static UploadAdvertisement newInstance() {
        Bundle args = new Bundle();
        UploadAdvertisement fragment = new UploadAdvertisement();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns a gallery result into upload entries and starts one upload task per picked image. A
     * cancelled pick or another request code shows the not-picked toast, and any exception while
     * handling is reported only as a generic toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // When an Image is picked
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK
                    && null != data) {
                // Get the Image from data

                ArrayList<String> imagesEncodedList = new ArrayList<>();

                // Multi-item results come in ClipData; a single pick returned only through
                // getData() is taken as a one-item ClipData.
                if (data.getClipData() != null || data.getData() != null) {
                    ClipData mClipData = data.getClipData() != null ? data.getClipData() : ClipData.newRawUri("image", data.getData());
                    String[] pathidentifier = data.getStringArrayExtra("data");
                    ArrayList<UploadImageRowItem> mArrayUri = new ArrayList<>();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        UploadImageRowItem myitem = new UploadImageRowItem();

                        ClipData.Item item = mClipData.getItemAt(i);
                        // RealPathUtil supplies a filesystem path where it can; when nothing
                        // follows the scheme, the original content Uri is kept and pickedFile
                        // later copies it to the cache.
                        Uri uri = Uri.parse("file://" + RealPathUtil.getPath(getActivity(), item.getUri()));
                        if (uri.toString().equalsIgnoreCase("file://")) {
                            uri = item.getUri();
                        }
                        myitem.uri = uri;
                        myitem.fileuri="";
                        myitem.itemid=ItemId;
                        newlyadded.add(myitem);
                    }
                    // The adapter wraps newlyadded itself, so notifying is enough for the new
                    // entries to appear; it exists only after GetAdvertisementList has finished.
                    myuploadgridadapter.notifyDataSetChanged();
                    grduploadingimages.invalidate();
                    lstupload.setVisibility(View.VISIBLE);

                    // Starts one upload for each item of this pick, the last entries of the
                    // uploading list; earlier picks still in progress are not sent again.
                    for(int i=myuploadgridadapter.getCount()-mClipData.getItemCount();i<myuploadgridadapter.getCount();i++)
                    {
                        {
                            // Example: 2 earlier uploads still pending plus 3 new picks give a
                            // count of 5, so i runs from 2 to 4. The thread-pool executor lets
                            // these uploads run in parallel rather than one after another.
                            UploadMyImage myuploadimage = new UploadMyImage(getActivity(),(UploadImageRowItem)myuploadgridadapter.getItem(i));
                            myuploadimage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                }
            } else {
                Toast.makeText(getActivity(), "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG)
                    .show();

        }

    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. Example: 4000x3000
     * with maxSize 1000 has ratio 1.33 and becomes 1000x750; 3000x4000 takes the else branch and
     * becomes 750x1000; a square image gets maxSize on both sides.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Binds the views, wires the add, clear-selection and delete buttons, and starts the list
     * download. imgbtnclose is bound to the imgbtndelete view and clears the selection, while
     * imgbtndelete is bound to imgbtnclear and deletes the selected images.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.uploadimages, container, false);

        loutoptions = (LinearLayout)v.findViewById(R.id.loutoptions);
        imgbtnclose = (ImageButton)v.findViewById(R.id.imgbtndelete);
        imgbtndelete = (ImageButton)v.findViewById(R.id.imgbtnclear);
        fabadd = (FloatingActionButton)v.findViewById(R.id.fabadd);
        txtselecteditems = (TextView)v.findViewById(R.id.txtselecteditems);
        grdlist = (GridView)v.findViewById(R.id.grdproducts);
        lstupload =(LinearLayout) v.findViewById(R.id.loutuploads);
        grduploadingimages = (GridView)v.findViewById(R.id.grduploadingimages);


        // The uploading adapter later wraps the newlyadded list made here; myurilist is replaced
        // again by the download task before its adapter is built.
        myurilist = new ArrayList<>();
        newlyadded = new ArrayList<>();

        fabadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImageFromGallery();
            }
        });
        imgbtnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClearSelections();
            }
        });

        imgbtndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               CallDeleteItems();
            }
        });

        try
        {
            // Both grid adapters are created in this task's onPostExecute, so the selection,
            // removal and upload callbacks depend on it having finished.
            GetAdvertisementList mygeturllist = new GetAdvertisementList();
            mygeturllist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return v;
    }
    /**
     * Adds the item to the delete selection, even if it is already there, updates the count label,
     * and swaps the add button for the options bar.
     */
    public void AddSelection(UploadImageRowItem myitem)
    {
        itemstoremove.add(myitem);
        txtselecteditems.setText(itemstoremove.size()+" Items Selected");
        ShowOptions();
    }
    /**
     * ArrayList.remove drops one matching entry; once the count reaches zero the whole selection
     * mode is ended.
     */
    public void RemoveSelections(UploadImageRowItem myitem)
    {
        itemstoremove.remove(myitem);
        txtselecteditems.setText(itemstoremove.size()+" Items Selected");
        if(itemstoremove.size()<=0)
        {
            ClearSelections();
            gridadapter.isSelectionEnabled=false;
            gridadapter.notifyDataSetChanged();
        }
    }
    public void ShowOptions()
    {
        loutoptions.setVisibility(View.VISIBLE);
        fabadd.setVisibility(View.GONE);
    }
    /**
     * Unmarks every server image, empties the selection, turns selection mode off and brings back
     * the add button in place of the options bar.
     */
    public void ClearSelections()
    {
        for(int i=0;i<myurilist.size();i++)
        {
            myurilist.get(i).isSelected=false;
        }
        if(itemstoremove.size()>0)
        {
            itemstoremove.clear();
        }
        gridadapter.isSelectionEnabled=false;
        gridadapter.notifyDataSetChanged();
        fabadd.setVisibility(View.VISIBLE);
        loutoptions.setVisibility(View.GONE);
    }
    /**
     * Downloads the server's advertisement list on a worker thread, then builds both adapters on
     * the UI thread. A failed call or bad JSON is only logged, and the grid then shows whatever
     * had been added to myurilist before the failure.
     */
    public class GetAdvertisementList extends AsyncTask<Void, Void, Void> {
        JSONArray mylist = new JSONArray();

        @Override
        protected void onPostExecute(Void s) {
            try {

                gridadapter = new AdvertiseGridAdapter(getActivity(), myurilist, UploadAdvertisement.this);
                grdlist.setAdapter(gridadapter);


                myuploadgridadapter = new UploadAdvertisementAdapter(getActivity(), newlyadded, UploadAdvertisement.this);
                grduploadingimages.setAdapter(myuploadgridadapter);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AppFunctions myAppFunctions=new AppFunctions();
                JSONObject jsnparams=new JSONObject();
                String result= myAppFunctions.CallWebService("GetAdvertiseList",jsnparams,"UserOps.svc/",AppFunctions.POST);
                JSONObject myjobj = new JSONObject(result);
                mylist = myjobj.getJSONArray("GetAdvertiseListResult");

                // A new list replaces the one from onCreateView, and onPostExecute hands this list
                // to the grid adapter.
                myurilist = new ArrayList<>();
                for (int i = 0; i < mylist.length(); i++) {
                    UploadImageRowItem myitem = new UploadImageRowItem();
                    // Each array entry is a plain string that serves as the image id, its URL and,
                    // after AppFunctions.Url, its full address.
                    myitem.ImageId=mylist.getString(i);
                    myitem.ImageUrl=mylist.getString(i);
                    myitem.fileuri = AppFunctions.Url+mylist.getString(i);
                    myurilist.add(myitem);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Runs one picked image through copying, downsampling and rotation, then POSTs it and reads
     * the JSON reply. isUploaded becomes true only on a Success status, and only then does
     * onPostExecute pass the item to Removeme; otherwise the item stays in the uploading grid.
     */
    public class UploadMyImage extends AsyncTask<Void, Integer, Void> {
        UploadImageRowItem myitem;
        Context cxt;
        public boolean isUploaded = false;

        public UploadMyImage(Context cxt, UploadImageRowItem myitem) {
            this.myitem = myitem;
            this.cxt = cxt;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            byte resourceBytes[] = null;
            try {
                // A file Uri is read in place; a content Uri is first copied to a temporary file
                // in the cache.
                File tmpFile = pickedFile(cxt, myitem.uri);

                // Files under 1 MiB decode at full size; 1–2 MiB at 1/2, 2–4 MiB at 1/4, anything
                // else at 1/8.
                if (((tmpFile.length()/1024) < 1024))
                {
                    resourceBytes = UploadAdvertisement.getStreamByteFromImage(tmpFile,1);
                    // The JPEG bytes are decoded back into a Bitmap, which the upload step below
                    // re-encodes.
                    myitem.bmp = BitmapFactory.decodeByteArray(resourceBytes, 0, resourceBytes.length);
                }
                else if (((tmpFile.length()/1024) >= 1024) &&((tmpFile.length()/1024) < 2048))
                {
                    // Example: a 1,500,000-byte file is 1464 KiB by integer division, so it lands
                    // here and is decoded at half width and height.
                    resourceBytes = UploadAdvertisement.getStreamByteFromImage(tmpFile,2);
                    myitem.bmp = BitmapFactory.decodeByteArray(resourceBytes, 0, resourceBytes.length);
                }
                else if (((tmpFile.length()/1024) >= 2048) &&((tmpFile.length()/1024) < 4096))
                {
                    resourceBytes = UploadAdvertisement.getStreamByteFromImage(tmpFile,4);
                    myitem.bmp = BitmapFactory.decodeByteArray(resourceBytes, 0, resourceBytes.length);

                }
                else
                {
                    resourceBytes = UploadAdvertisement.getStreamByteFromImage(tmpFile,8);
                    myitem.bmp = BitmapFactory.decodeByteArray(resourceBytes, 0, resourceBytes.length);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isUploaded = false;
            URL url = null;
            String fileName = "";
            try
            {
                url = new URL(AppFunctions.MainUri+"PurchaseOps.svc/UploadAdvertise");
                Calendar calendar=Calendar.getInstance();
                // Names the upload by the current time in milliseconds with a .jpg extension.
                fileName = calendar.getTimeInMillis() + ".jpg";
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            HttpURLConnection con = null;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Re-encodes the downsampled, rotated bitmap as JPEG at quality 100; these bytes
                // form the whole request body.
                myitem.bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                final byte[] fileData = bos.toByteArray();

                ByteArrayInputStream mStream = new ByteArrayInputStream(fileData);

                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                // The image goes as a raw octet-stream body, while the item number and file name
                // travel as custom headers rather than form fields.
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setRequestProperty("ItemNo", myitem.itemid);
                con.setRequestProperty("FileName", fileName);
                DataOutputStream dos = new DataOutputStream(con.getOutputStream());

                int bufferSize = Math.min(mStream.available(), Integer.MAX_VALUE);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = mStream.read(buffer, 0, bufferSize);

                // available() counts the bytes left, so the first read takes the whole image; the
                // next available() is 0, read of 0 bytes returns 0, and the loop ends after one
                // write.
                while (bytesRead > 0) {
                    dos.write(buffer, 0, bufferSize);
                    bufferSize = Math.min(mStream.available(), Integer.MAX_VALUE);
                    bytesRead = mStream.read(buffer, 0, bufferSize);
                }
                mStream.close();
                dos.flush();
                dos.close();

            } catch (MalformedURLException mex) {
                Log.e("Debug", "error: " + mex.getMessage(), mex);

            } catch (Exception ex) {
                Log.e("Debug", "error: " + ex.getMessage(), ex);
            }

            try {
                // read the response

                StringBuilder myserverrsp = new StringBuilder();
                // getInputStream completes the request and waits for the reply; its lines are
                // joined without separators before being parsed as JSON.
                DataInputStream inStream = new DataInputStream(con.getInputStream());
                String myvalue;
                while ((myvalue = inStream.readLine()) != null) {
                    Log.e("Debug", "Server Response " + myvalue);
                    myserverrsp.append(myvalue);
                }
                inStream.close();
                JSONObject myjobj = new JSONObject(myserverrsp.toString());
                // Success is matched ignoring case; Message then carries the stored file name,
                // which becomes both the ImageId that RemoveImages later sends and the tail of
                // fileuri.
                if ((myjobj.getJSONObject("UploadAdvertiseResult").getString("Status")).equalsIgnoreCase("Success")) {
                    myitem.ImageId = myjobj.getJSONObject("UploadAdvertiseResult").getString("Message");
                    myitem.filename = myjobj.getJSONObject("UploadAdvertiseResult").getString("Message");
                    myitem.fileuri = AppFunctions.AdvertisementUri+myitem.filename;
                    isUploaded = true;
                }
            } catch (Exception e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
                isUploaded = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            if(isUploaded)
            {
                Removeme(myitem);
            }
        }
    }
    /**
     * Starts one RemoveImages task per selected item, then clears the selection at once; each task
     * keeps its own item reference, so emptying itemstoremove does not affect requests already
     * started.
     */
    public void CallDeleteItems()
    {
        for(int i=0;i<itemstoremove.size();i++)
        {
            RemoveImages mytaskimages = new RemoveImages(itemstoremove.get(i));
            mytaskimages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        ClearSelections();
    }
    /**
     * Asks the server to delete one advertisement by its ImageId and, on a Success status, drops
     * it from the main grid on the UI thread. Any failure leaves isRemoved false, so the image
     * stays listed.
     */
    public class RemoveImages extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(getActivity());
        UploadImageRowItem selecteditem = new UploadImageRowItem();
        boolean isRemoved = false;

        public RemoveImages(UploadImageRowItem myitem) {
            this.selecteditem = myitem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (pd.isShowing())
                pd.dismiss();
            // The item leaves the grid only when the server removed it.
            if (isRemoved)
                myurilist.remove(selecteditem);
            gridadapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject LoginParams = new JSONObject();
                JSONObject jsnparams = new JSONObject();

                AppFunctions myAppFunctions = new AppFunctions();
                String result;
                JSONObject myjobj;

                // The server identifies the image by the name in ImageId: the list entry string,
                // or the Message returned by a successful upload.
                jsnparams.put("filename", selecteditem.ImageId);
                result = myAppFunctions.CallWebService("RemoveAdvertise", jsnparams, "UserOps.svc/", AppFunctions.POST);
                myjobj = new JSONObject(result);
                String mystatus = myjobj.getJSONObject("RemoveAdvertiseResult").getString("Status");
                isRemoved = mystatus.equalsIgnoreCase("Success");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
