/*
 * Lets the user replace an item's picture and uploads each picked gallery image to the server in
 * its own background task. onCreate reads the item id, type and current image URL from the
 * arguments, and onCreateView shows that image and binds the grid adapter to newlyadded. After
 * camera and storage permissions are granted, onActivityResult turns each picked URI into an
 * UploadImageRowItem in newlyadded and starts one UploadMyImage per new entry. Each task
 * downsamples and rotates the file, posts the JPEG bytes to a service action chosen by type, and
 * on a Success reply stores the returned file name and URL. onPostExecute shows that URL in the
 * main ImageView, and a successful item is moved by Removeme from newlyadded to the front of
 * myurilist.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvino.myorder.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateItem extends Fragment {
    /**
     * Filled from the arguments in onCreate. The empty defaults remain whenever a key is absent.
     * type picks the upload action and image folder, and Url is the picture shown first.
     */
    String ItemId = "", ItemName = "", type = "", Url = "", Iid = "";
    Button btnupdatename;
    EditText edtitemname;
    ImageView imageitem;
    LinearLayout lstupload;
    GridView grduploadingimages;
    /**
     * Items picked but not yet confirmed uploaded. onCreateView replaces this list before building
     * the adapter over it, so from then on the field and the adapter share one list.
     */
    ArrayList<UploadImageRowItem> newlyadded = new ArrayList<>();
    ArrayList<UploadImageRowItem> myurilist = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    private static final int PICK_IMAGE_MULTIPLE = 1000;
    public static final int SAMPLE_SIZE = 8;
    public UploadAdvertisementAdapter myuploadgridadapter;
    /**
     * The values go into the arguments Bundle, which Android restores when it recreates a
     * fragment; onCreate reads them back into the fields.
     */
    public static UpdateItem newInstance(ProductRowItem item) {
        Bundle args = new Bundle();
        UpdateItem  myproduct = new UpdateItem();
        myproduct.setArguments(args);
        myproduct.mycurrentitem=item;
        // Only ItemId goes into the Bundle here, so ItemName, type and Url keep their empty
        // defaults with this factory.
        args.putString("ItemId", item.ItemNo);
        return myproduct;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Each read falls back to the field's current value. For example, after
            // newInstance(String itemid), type stays "", so uploads use an empty action name.
            ItemId = args.getString("ItemId", ItemId);
            ItemName = args.getString("ItemName", ItemName);
            type = args.getString("type", type);
            Url = args.getString("Url", Url);
            Iid = args.getString("Iid", Iid);
        }
    }

    ProductRowItem mycurrentitem=new ProductRowItem();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.updateitems,container,false);
         btnupdatename=(Button)view.findViewById(R.id.btnupdatename);
         edtitemname=(EditText) view.findViewById(R.id.edtupdatename) ;
         imageitem=(ImageView)view.findViewById(R.id.imgupdateitem);
         lstupload=(LinearLayout)view.findViewById(R.id.loutuploads);
         grduploadingimages=(GridView)view.findViewById(R.id.grduploadingimages);
         // Both lists are recreated each time the view is built, so items left from an earlier
         // view are dropped before the adapter wraps the new newlyadded.
         myurilist=new ArrayList<>();
         newlyadded=new ArrayList<>();
        btnupdatename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the activity is passed; the text in edtitemname is not read here.
                DashboardFragment.Companion.updateitemname(getActivity());
            }
        });

        imageitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImageFromGallery();
            }
        });

        try {
            // The no-cache and no-store policies make Picasso fetch the URL afresh each time, so a
            // server image replaced under the same URL still shows its new content. The catch
            // stops a load error, such as an empty Url, from ending view creation.
            Picasso.get().load(Url)
                    .placeholder(R.drawable.ic_image_gallery)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_STORE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_STORE).into(imageitem);

        } catch (Exception e) {

        }
         myuploadgridadapter = new UploadAdvertisementAdapter(getActivity(), newlyadded, this);
        grduploadingimages.setAdapter(myuploadgridadapter);
        return view;
    }

    private void chooseImageFromGallery() {

        // The picker opens only when both permissions are granted. If either is denied, nothing
        // happens and no message is shown.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            startActivityForResult(intent, PICK_IMAGE_MULTIPLE);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system permission dialog appear without
                        // a custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    /**
     * Decodes at reduced size, then rotates the bitmap to match the EXIF orientation and
     * re-encodes it at JPEG quality 100. For example, with samplesize 2 a 4000x3000 photo decodes
     * at about 2000x1500. If the file cannot be decoded, bitmap is null and the call throws, which
     * the caller catches.
     */
    public static byte[] getStreamByteFromImage(File file, int samplesize) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = samplesize;
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int rotation = getImageRotation(file);
        Bitmap newBitmap = bitmap;
        if (rotation != 0) {
            newBitmap = getBitmapRotatedByDegree(bitmap, rotation);
        }
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Returns 0 degrees when the EXIF data cannot be read, so the image is used as decoded.
     */
    private static int getImageRotation(File photoFile) {
        ExifInterface exifInterface = null;
        int orientation = 0;
        try {
            exifInterface = new ExifInterface(photoFile.getPath());
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface == null) {
            return 0;
        } else {
            return exifToDegrees(orientation);
        }
    }

    /**
     * Orientations other than the three plain rotations, including the mirrored ones, map to 0 and
     * get no turn.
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

    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        // A 90 or 270 degree turn swaps the output's width and height. Passing true filters the
        // pixels while rotating.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static UpdateItem newInstance(String itemid) {

        Bundle args = new Bundle();

        UpdateItem fragment = new UpdateItem();
        fragment.setArguments(args);
        // Only ItemId is set, so type stays "" and no known upload action is chosen.
        args.putString("ItemId", itemid);
        return fragment;

    }
     public static UpdateItem newInstance(String url,String name,String id,String t) {

        Bundle args = new Bundle();

        UpdateItem fragment = new UpdateItem();
        // The same id is stored as both Iid and ItemId. Uploads read ItemId for the ItemNo header
        // and the file name.
        args.putString("Iid", id);
        args.putString("ItemId", id);
        args.putString("ItemName", name);
        args.putString("type", t);
        args.putString("Url", url);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //When an Image is picked
        try {
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK
                    && null != data) {
                // Get the Image from data

                List<String> imagesEncodedList = new ArrayList<>();
                // A single pick returned only through getData() is taken as a one-item ClipData.
                if (data.getClipData() != null || data.getData() != null) {
                    // Every pick becomes a ClipData, so the loop below handles one or many images
                    // the same way.
                    ClipData mClipData = data.getClipData() != null ? data.getClipData() : ClipData.newRawUri("image", data.getData());
                    String[] filename=data.getStringArrayExtra("data");
                    List<Uri> mArrayUri = new ArrayList<Uri>();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        UploadImageRowItem myitem = new UploadImageRowItem();
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = Uri.parse("file://" +RealPathUtil.getPath(getActivity(),item.getUri()));
                        if (uri.toString().equalsIgnoreCase("file://")) {
                            uri = item.getUri();
                        }
                        myitem.uri = uri;
                        myitem.fileuri = "";
                        // Every picked image takes the fragment's ItemId. That id later becomes
                        // the ItemNo header and the base of the upload file name.
                        myitem.itemid =  ItemId;
                        newlyadded.add(myitem);

                    }
                    myuploadgridadapter.notifyDataSetChanged();
                    // This starts one upload task for each item of this pick, the last items the
                    // adapter holds; earlier picks still in newlyadded are not sent again. The
                    // tasks run in parallel on the shared thread pool.
                    for (int i = myuploadgridadapter.getCount() - mClipData.getItemCount(); i <myuploadgridadapter.getCount(); i++) {


                        // For example, with 2 items still waiting and 3 new picks, getCount is 5,
                        // so i runs over 2, 3 and 4.
                        UpdateItem.UploadMyImage mt = new UpdateItem.UploadMyImage(getActivity(),(UploadImageRowItem) myuploadgridadapter.getItem(i));
                        mt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                }
            } else {
                // A cancelled pick, and any other request code reaching this fragment, both show
                // this message.
                Toast.makeText(getActivity(), "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure while handling the result, such as path resolution, shows a generic
            // message. Items already added stay in newlyadded.
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * An inner class because it reads the fragment's type and imageitem and calls Removeme. Each
     * task shows its own non-cancellable dialog, so a multi-image pick stacks several.
     */
    public class UploadMyImage extends AsyncTask<Void, Integer, Void> {
        UploadImageRowItem myitem;
        Context cxt;
        ProgressDialog pd;
        /**
         * Set to true only after the server answers Success, and read in onPostExecute to decide
         * whether the item leaves newlyadded.
         */
        public boolean isUploaded=false;
        public UploadMyImage(Context ctx, UploadImageRowItem uploadingItem) {
            this.myitem = uploadingItem;
            this.cxt = ctx;
            pd = new ProgressDialog(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Update in Progress");
            pd.setMessage("Please wait...");
            // The try keeps a failing show call from stopping the task.
            try {
                pd.show();
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
            } catch (Exception ex) {

            }
        }

        /**
         * Works in three stages: build the bitmap, send it, then read the reply. Each stage has
         * its own catch, so a failed stage is logged and later stages still run. Those later
         * stages then fail in their own catch on the missing bmp or conn.
         */
        protected Void doInBackground(Void... unsued) {
            File imagefile;
            byte[] imgbyte;
            try {

                File returnedFile = UploadAdvertisement.pickedFile(cxt, myitem.uri);
                imagefile = returnedFile;
                // The sample size depends on file size in whole kilobytes: under 1024 KB uses 1,
                // under 2048 KB uses 2, under 4096 KB uses 4, and anything larger uses 8. For
                // example, 3,500,000 bytes is 3417 KB, so it uses 4.
                if ((returnedFile.length() / 1024) < 1024l) {
                    imgbyte = getStreamByteFromImage(imagefile, 1);
                    // The decoded bitmap is kept on the row item and compressed again below for
                    // the request body.
                    myitem.bmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);

                } else if ((returnedFile.length() / 1024) >= 1024l && (returnedFile.length() / 1024) < 2048l) {
                    imgbyte = getStreamByteFromImage(imagefile, 2);
                    myitem.bmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                } else if ((returnedFile.length() / 1024) >= 2048l && (returnedFile.length() / 1024) < 4096l) {
                    imgbyte = getStreamByteFromImage(imagefile, 4);
                    myitem.bmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                } else {
                    imgbyte = getStreamByteFromImage(imagefile, 8);
                    myitem.bmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            isUploaded = false;
            String action = "";
            // Any other type leaves action empty, so the URL ends at the service path and the
            // reply key looked up later is just "Result".
            if (type.equals("group")) {
                action = "UploadGroupImage";
            } else if (type.equals("category")) {
                action = "UploadCategoryImage";
            } else if (type.equals("company")) {
                action = "UploadCompanyImage";
            } else if (type.equals("ProductImages")) {
                action = "UploadProductImage";
            } else {
                action = "";
            }

            URL connectURL = null;
            String responseString = "";
            String fileName = "";
            try {
                connectURL = new URL(AppFunctions.MainUri + "PurchaseOps.svc/" + action);
                // The name depends only on the item id, so every image for one item is sent with
                // the same name. The server's reply supplies the stored name.
                fileName = myitem.itemid+ ".jpg";

            } catch (Exception ex) {
                ex.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            HttpURLConnection conn = null;

            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                myitem.bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                InputStream inputStream = new ByteArrayInputStream(byteArray);

                conn = (HttpURLConnection) connectURL.openConnection();
                // Allow output
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // The item number and file name travel as headers, and the body is the raw JPEG
                // bytes.
                conn.setRequestProperty("ItemNo", myitem.itemid);
                conn.setRequestProperty("FileName", fileName);

                DataOutputStream output = new DataOutputStream(conn.getOutputStream());

                // For a ByteArrayInputStream, available() is the number of bytes left. The first
                // read therefore takes the whole image into one buffer, and the next read returns
                // no bytes, ending the loop.
                int bytesAvailable = inputStream.available();
                int maxBufferSize = Integer.MAX_VALUE;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                // write the image bytes into the request body
                int bytesread = inputStream.read(buffer, 0, bufferSize);
                while (bytesread > 0) {
                    output.write(buffer, 0, bufferSize);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesread = inputStream.read(buffer, 0, bufferSize);
                }

                inputStream.close();
                output.flush();
                output.close();
                output = null;
            } catch (MalformedURLException ex) {
                Log.e("Debug", "error: " + ex.getMessage(), ex);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception ioe) {
                Log.e("Debug", "error: " + ioe.getMessage(), ioe);
                if (pd.isShowing()) {
                    pd.dismiss();
                }

            }
            // Response body from the server
            try {
                StringBuilder builder = new StringBuilder();
                // getInputStream completes the request and opens the reply. readLine drops line
                // endings, so the builder holds the lines joined together.
                DataInputStream input = new DataInputStream(conn.getInputStream());
                String str = "";
                while (null != ((str = input.readLine()))) {
                    Log.e("Debug", "Server Response " + str);
                    builder.append(str);
                }
                input.close();
                input = null;
                responseString = builder.toString();

                JSONObject jbb = new JSONObject(responseString);
                // Expects a reply like
                // {"UploadCategoryImageResult":{"Status":"Success","Message":"<stored name>"}},
                // with the key built from the action. Message serves as both the image id and the
                // file name.
                if (jbb.getJSONObject(action + "Result").getString("Status").equalsIgnoreCase("Success")) {
                    myitem.ImageId = jbb.getJSONObject(action + "Result").getString("Message");
                    myitem.filename = jbb.getJSONObject(action + "Result").getString("Message");
                    // Product images live under productimages/. Other types use their own folder;
                    // for example, type category gives MainImageUri + "category/" + name.
                    if (type.equals("ProductImages"))
                        myitem.fileuri = AppFunctions.MainImageUri + "productimages/" + myitem.filename;
                    else
                        myitem.fileuri = AppFunctions.MainImageUri + type + "/" + myitem.filename;
                    isUploaded=true;
                }


            }
            catch(Exception ioe){
                Log.e("Debug", "error: " + ioe.getMessage(), ioe);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // A reply whose Status is not Success also leaves isUploaded false, but without
                // reaching this catch.
                isUploaded=false;
            }

            return null;
        }

        protected void onPostExecute(Void unsued) {

            try {
                // After a failed upload, fileuri is still the "" set in onActivityResult, so load
                // throws and the catch leaves the current image in place.
                Picasso.get().load(myitem.fileuri)
                        .placeholder(R.drawable.ic_image_gallery)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_STORE).into(imageitem);

            } catch (Exception e) {

            }
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Only confirmed uploads leave newlyadded, so failed images stay in the grid.
            if (isUploaded) {
                Removeme(myitem);
            }
        }
    }
    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. For example,
     * 4000x3000 with maxSize 800 gives a ratio of 1.333 and a size of 800x600. A square image
     * takes the else branch and becomes maxSize by maxSize.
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
    public void Removeme(UploadImageRowItem myItem) {
        // remove reports false if the item is no longer in the list, which keeps it from being
        // added to myurilist twice.
        boolean isded = newlyadded.remove(myItem);
        if (isded) {
            myurilist.add(0, myItem);
            myuploadgridadapter.notifyDataSetChanged();
            // Once no picked images remain in the adapter, the upload area is hidden.
            if (myuploadgridadapter.getCount() <= 0) {
                lstupload.setVisibility(View.GONE);
            }

        }
    }
}
