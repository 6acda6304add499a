/*
 * Holds the app's shared server addresses and service path segments, together with blocking HTTP
 * helpers and small UI and date utilities. Service URLs are built as MainUri plus a segment such
 * as UserOps or PurchaseOps plus a relative path, and the GET or POST constant picks how the
 * request is sent. Each network helper returns the response body as text rather than throwing, so
 * callers must recognise failure from the returned text. Network calls run on the caller's thread,
 * so they must be made off the UI thread, because Android rejects network access on the main
 * thread.
 */
package com.zenvino.myorder.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AppFunctions {
    public static String Url = "https://storage.example/";
    public static String MainUri="https://api.example/";
    public static String MainImageUri = "https://storage.example/app/images/";
    /**
     * Derived once, when the class is initialised, so a later change to MainImageUri at runtime
     * does not update this value; the same holds for ItemUri and FileUri.
     */
    public static String AdvertisementUri=MainImageUri + "advertise/";
    public static String ReportDirectory="/MyFiles/";
    /**
     * These select the branch in the four-argument CallWebService; any other value makes it return
     * an empty string.
     */
    public static final int POST = 1;
    public static final int GET = 2;
    public static final String UserOps="UserOps.svc/";
    public static final String PurchaseOps="PurchaseOps.svc/";
    public static final String GALLERY_DIRECTORY_NAME = "";
    /**
     * An instance field, not static, so SendGeneralNotification needs an AppFunctions instance; it
     * is sent as the Authorization header.
     */
    public final String ServerKey="key=YOUR_SERVER_KEY";
    public static final String ItemUri=MainUri + "items/";
    public static final String SharedKeys="SharedKeys";
    public static final String MySelected="SelectedValues";
    public static String FileUri=MainUri + "Items/";
    /**
     * A static list, so it is shared by the whole process.
     */
    public static ArrayList<String> TopicsToSubscribe=new ArrayList<>();


    public Context context;


    /**
     * The final address is MainUri + ServiceType + strUrl; for example, PurchaseOps with a path of
     * "abc" gives MainUri + "PurchaseOps.svc/abc". The result is the body with a "\n" after each
     * line on HTTP 200, an empty string on any other status, or the fixed connection message if an
     * exception occurs first. The data argument is only used by the POST branch.
     */
    String CallWebService(String strUrl,JSONObject data,String ServiceType,Integer PostGet)
    {
        switch (PostGet) {

            case GET:
                HttpURLConnection urlConnection = null;
                String result = "Can not connect to server please try after some time.";
                try {
                    // Sets the user-agent property process-wide, so it also applies to every later
                    // connection.
                    System.setProperty("http.agent", "");
                    URL url = new URL(MainUri + ServiceType + strUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    StringBuilder sb = new StringBuilder();
                    // A non-200 status leaves sb empty, so the caller receives "" rather than an
                    // error message.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        reader.close();
                    }
                    result = sb.toString();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally {
                    //Disconnect the connection
                    urlConnection.disconnect();
                }

                return result;

            case POST:
                HttpURLConnection httpcon = null;
                String response = "Can not connect to server please try after some time.";
                try {
                    URL url = new URL(MainUri + ServiceType + strUrl);
                    httpcon = (HttpURLConnection) url.openConnection();
                    httpcon.setReadTimeout(120000);
                    httpcon.setConnectTimeout(8000);
                    // "Method" is sent only as an ordinary header; the POST itself comes from
                    // enabling output and writing a body, which HttpURLConnection sends as POST.
                    httpcon.setRequestProperty("Method", "POST");
                    httpcon.setDoInput(true);
                    httpcon.setDoOutput(true);
                    httpcon.setRequestProperty("Content-Type", "application/json");
                    httpcon.setRequestProperty("Accept", "application/json");
                    OutputStream os = null;

                    // With null data no body is written, and the call goes straight to connecting
                    // and reading the status.
                    if (data != null) {
                        String jsonstr = data.toString();
                        os = httpcon.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(jsonstr);
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                    // Timeouts allow 8 seconds to connect and 120 seconds for each read.
                    httpcon.connect();
                    StringBuilder text = new StringBuilder();
                    if (httpcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //Receive the response from the server
                        BufferedReader input = new BufferedReader(new InputStreamReader(httpcon.getInputStream(),"utf-8"));
                        String line = "";
                        while ((line = input.readLine()) != null) {
                            text.append(line + "\n");
                        }
                        input.close();
                    }
                    response = text.toString();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                finally {
                    httpcon.disconnect();
                }
                return response;

            default:
                return "";
        }

    }

    /**
     * Posts data to the absolute strUrl, with ServerKey as the Authorization header. It returns
     * the body with newline-terminated lines on HTTP 200, an empty string for other statuses, or
     * the exception message (which may be null) on failure.
     */
    Object SendGeneralNotification(String strUrl, JSONObject data)
    {
        {
            StringBuilder sb=null;
            // Turns off HTTP keep-alive for the whole process, so later connections are not reused
            // either.
            System.setProperty("http.keepAlive", "false");
            HttpURLConnection httpcon = null;
            String result ="";
            try {
                URL url = new URL(strUrl);
                httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setReadTimeout(120000);
                httpcon.setConnectTimeout(120000);
                httpcon.setRequestProperty("Method", "POST");
                httpcon.setDoInput(true);
                httpcon.setDoOutput(true);
                httpcon.setRequestProperty("Content-Type", "application/json");
                httpcon.setRequestProperty("Authorization",ServerKey);
                OutputStream os = null;

                if (data != null) {
                    String jsonstr = data.toString();
                    os = httpcon.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(jsonstr);
                    writer.flush();
                    writer.close();
                    os.close();
                }
                httpcon.connect();
                sb = new StringBuilder();
                if (httpcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //Receive the response from the server
                    BufferedReader input = new BufferedReader(new InputStreamReader(httpcon.getInputStream(),"utf-8"));
                    String line = "";
                    while ((line = input.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    input.close();
                }
                result = sb.toString();
            }
            catch(Exception ex)
            {
                result=ex.getMessage();
                ex.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Shows a dialog with one button that only dismisses it. Any exception, such as the one thrown
     * for a context that cannot host a window, is swallowed and nothing is shown.
     */
    void showAlertDialog(Context context,String message)
    {
        try {
            new AlertDialog.Builder(context)
                    .setTitle("Alert!!")
                    .setMessage(message)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        catch (Exception ex)
        {

        }
    }


    /**
     * Performs a plain GET on an absolute address and returns the StringBuilder itself, not a
     * String, with the lines joined without separators. On failure it returns whatever was read
     * before the error, possibly nothing.
     */
    Object CallWebService(String UrlPath, String Method, String type){
        StringBuilder sb=new StringBuilder();
        System.setProperty("http.keepAlive", "false");
        HttpURLConnection httpcon = null;
        try {
            URL url = new URL(UrlPath);
            httpcon = (HttpURLConnection) url.openConnection();
            // For an error status this throws, and the catch block then leaves the builder empty.
            InputStream input = httpcon.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String value = "";
            while ((value = reader.readLine()) != null) {
                sb.append(value);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }
        return sb;
    }


    /**
     * Builds today as d/M/yyyy without zero padding and reformats it. For example, day 5 of March
     * becomes "5/3/yyyy", which parses under dd/MM/yyyy and prints as "05-Mar-yyyy", with the
     * month name taken from the default locale.
     */
    public String getCurrentDate()
    {
        Calendar calendar=Calendar.getInstance();
        Date date=calendar.getTime();
        String strdate=calendar.get(Calendar.DAY_OF_MONTH)+"/"+ (calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.YEAR);
        strdate=convertDate(strdate,"dd/MM/yyyy","dd-MMM-yyyy");
        return strdate;
    }

    /**
     * Both patterns use the default locale and lenient parsing. If parsing fails, it returns the
     * literal text "Parsing exception" instead of throwing, so callers must compare against that
     * text.
     */
    public String convertDate(String date,String frmt,String toFmt)
    {
        try
        {
            SimpleDateFormat dtparser=new SimpleDateFormat(frmt);
            Date dte= dtparser.parse(date);
            SimpleDateFormat dtformatter=new SimpleDateFormat(toFmt);
            return dtformatter.format(dte);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "Parsing exception";
        }
    }

    /**
     * Hides the soft keyboard for the window that holds view. Failures, such as a null view, are
     * ignored.
     */
    public void closeKeyboard(Context activity, View view) {
        try{
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception e)
        {

        }
    }
}
