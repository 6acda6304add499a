/*
 * Holds one product row's data: text identifiers and grouping, price, stock, amount, per-set
 * quantity rules, selection and header flags, plus JSON images, labels and nested ProductRowItem
 * details. The constructor sets every public text field to empty and every public numeric field to
 * 0.0, so readers need no null checks until a caller assigns null. The collections start empty
 * rather than null.
 */
package com.zenvino.myorder.Fragment;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRowItem {
        public Bitmap bmp;
        public String ItemNo;
        public String GroupName;
        public String CompanyName;
        public String ItemName;
        public String ItemDetail;
        public Double Rate;
        public Double Stock;
        public String GroupId;
        public Double Amount = 0.0;
        /**
         * quty starts at 0, and maxqty and availqty start at 10. All three are package-private, so
         * only classes in this package can read or change them.
         */
        double quty=0,maxqty=10,availqty=10;
        public boolean isValidQty=true;
        public Double QtyPerSet;
        public Double MinSet;
        String ImageUrl="";
        public boolean IsSelected=false;
        String strselectedValues = "";
        public boolean isHeader=false;
        JSONArray jsnImages=new JSONArray();
        JSONObject LablesforOrder=new JSONObject();
        /**
         * Rows can nest rows of the same type, so code that walks this list must handle each
         * child's own productdetails.
         */
        ArrayList<ProductRowItem> productdetails=new ArrayList<ProductRowItem>();
        JSONArray SelectedLabels=new JSONArray();


    public ProductRowItem() {
        ItemNo = "";
        CompanyName = "";
        ItemName = "";
        ItemDetail = "";
        GroupId="";
        GroupName="";
        Rate=0.0;
        Stock=0.0;
        Amount = 0.0;
        MinSet = 0.0;
        QtyPerSet = 0.0;
        bmp=null;
    }
}
