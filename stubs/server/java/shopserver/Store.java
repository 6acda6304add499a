// Stand-in for the shop's server data and operations, not the real service: an in-memory store
// seeded from seed.json, answering each operation from the request and the store.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    static final String[] ITEM_KEYS = {"item_name", "item_name_guj", "item_no", "mrp", "gsttaxrate", "srate",
            "wsate", "cesspcs", "cessper", "ishot", "onlinedisc", "opack", "oqty1", "oqty2", "oqty3", "orate1",
            "orate2", "orate3", "prodescription", "clbal"};
    static final String[] LEDGER_KEYS = {"BankName", "BillNo1", "BillNo2", "ByPerson", "ByType1", "ByType2",
            "ChequeNo", "CrAmt", "Date1", "Date2", "Detail1", "Detail2", "DrAmt", "Id", "Remarks1", "Remarks2",
            "SrNo1", "SrNo2", "Status"};
    static final String[] SOCIAL_KEYS = {"email", "facebook", "gmap", "instagram", "shareapp", "website",
            "whatsapp", "youtube", "iframe"};
    static final String DATE_TIME = "MM/dd/yyyy hh:mm:ss a";

    /** Company settings sent with every login (invoice header, bill type, order date window). */
    public final JsonObject company;
    public final JsonObject social;
    /** Global dashboard number returned as Orderdashboard; changed by Setdashboard. */
    public int dashboard;
    /** users: {mobile,password,type,Name,SalePartyNo,PartyType}; bills: {kind "Order"|"Sale",Billno,PartyNo,UserId,BillDate,BillType,Type,OrderStatus,inter,lines:[{item_no,name,qty,rate}]}. */
    public final JsonArray users, parties, companies, groups, categories, items, bills, ledger;
    public final List<String> cities = new ArrayList<>(), ads = new ArrayList<>();
    /** Image bytes by path under the images root, e.g. "company/1.jpg", "productimages/3.jpg", "advertise/a.jpg". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Store() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        company = seed.getAsJsonObject("company");
        social = seed.getAsJsonObject("social");
        dashboard = seed.get("dashboard").getAsInt();
        users = seed.getAsJsonArray("users");
        parties = seed.getAsJsonArray("parties");
        companies = seed.getAsJsonArray("companies");
        groups = seed.getAsJsonArray("groups");
        categories = seed.getAsJsonArray("categories");
        items = seed.getAsJsonArray("items");
        bills = seed.getAsJsonArray("bills");
        ledger = seed.getAsJsonArray("ledger");
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("advertisements")) ads.add(e.getAsString());
    }

    /** Answers a JSON operation; null when the operation is unknown. */
    JsonObject call(String op, JsonObject q) {
        switch (op) {
            case "DoWebLogin": return wrap(op, login(s(q, "userid"), s(q, "password")));
            case "RegsiterNewCustmer": return obj("RegisterNewCustomerResult", register(q));
            case "GetCompanyList": return wrap(op, copy(companies, "CompanyId", "CompanyImage", "CompanyName"));
            case "GetGroupList": return wrap(op, copy(groups, "GroupId", "GroupName", "Image"));
            case "GetCategoryList": return wrap(op, copy(categories, "CategoryId", "CategoryImage", "CategoryName"));
            case "GetItemList": {
                String t = s(q, "type"); // company|group|category -> the item's CompanyId|GroupId|CategoryId
                JsonArray list = itemList(t.isEmpty() ? "" : Character.toUpperCase(t.charAt(0)) + t.substring(1) + "Id", s(q, "id"));
                return obj("GetItemListResult", list, "status", list.size() > 0 ? "Success" : "Fail",
                        "message", list.size() > 0 ? "" : "No Data Found");
            }
            case "GetAllItemList": {
                JsonArray list = itemList(null, null);
                return obj("GetAllItemListResult", list, "GetItemListResult", list);
            }
            case "GetHotItemList": return wrap(op, itemList("ishot", "true"));
            case "GetCityList": {
                JsonArray list = new JsonArray();
                for (String c : cities) list.add(obj("CityName", c));
                return wrap(op, list);
            }
            case "GetPartyFromCity": {
                JsonArray list = new JsonArray();
                for (JsonElement e : parties)
                    if (s(e.getAsJsonObject(), "City").equalsIgnoreCase(s(q, "cityname")))
                        list.add(pick(e.getAsJsonObject(), "PartyName", "SalePartyMobile", "PartyNo", "PartyRateType", "StateId", "Address1"));
                return wrap(op, list);
            }
            case "GetAdvertiseList": {
                JsonArray list = new JsonArray();
                for (String a : ads) list.add(a);
                return wrap(op, list);
            }
            case "RemoveAdvertise": {
                String name = s(q, "filename");
                if (!ads.remove(name)) return wrap(op, msg("Fail", "Advertisement not found"));
                files.remove("advertise/" + name);
                return wrap(op, msg("Success", "Advertisement removed"));
            }
            case "PlaceOrder": return wrap(op, placeOrder(q));
            case "GetOrderList": return wrap(op, orderList(s(q, "UserId")));
            case "GetSellBillList": return wrap(op, billList(s(q, "Partyno"), s(q, "type")));
            case "GetTransactionDetail": return wrap(op, transactionDetail(s(q, "no"), s(q, "Ttype")));
            case "GetPartyKhatavahi": return wrap(op, khatavahi(s(q, "partyid"), s(q, "fromdate"), s(q, "todate")));
            case "Setdashboard": {
                int id = q.has("dashboardid") ? q.get("dashboardid").getAsInt() : 0;
                if (id < 1 || id > 5) return wrap(op, msg("Fail", "Invalid dashboard"));
                dashboard = id;
                return wrap(op, msg("Success", "Dashboard updated"));
            }
            case "UpdateItemName": return wrap(op, updateName(s(q, "id"), s(q, "type"), s(q, "changename")));
            case "GetSocialMedia": {
                JsonArray list = new JsonArray();
                list.add(social.deepCopy());
                return wrap(op, obj("List1", list, "Status", "Success", "Message", ""));
            }
            case "UpdateSocialMedia": {
                if (!q.has("s1")) return wrap(op, msg("Fail", "No social media data"));
                JsonObject s1 = q.getAsJsonObject("s1");
                for (String k : SOCIAL_KEYS) social.addProperty(k, s(s1, k));
                return wrap(op, msg("Success", "Social media updated"));
            }
            default: return null;
        }
    }

    JsonObject login(String mobile, String password) {
        JsonObject u = find(users, "mobile", mobile);
        if (u == null || !s(u, "password").equals(password)) return msg("Fail", "Invalid user or password");
        JsonObject r = company.deepCopy();
        r.addProperty("Status", "Success");
        r.addProperty("Message", s(u, "type"));
        r.addProperty("Name", s(u, "Name"));
        r.addProperty("SalePartyNo", s(u, "SalePartyNo"));
        r.addProperty("PartyType", s(u, "PartyType"));
        r.addProperty("Orderdashboard", String.valueOf(dashboard));
        return r;
    }

    /** A new customer gets a Retail party in the given city; the password is the mobile number. */
    String register(JsonObject q) {
        String mob = s(q, "mob"), city = s(q, "city");
        if (find(users, "mobile", mob) != null) return "Mobile already registered";
        int no = 0;
        for (JsonElement e : parties) no = Math.max(no, e.getAsJsonObject().get("PartyNo").getAsInt());
        no++;
        parties.add(obj("PartyNo", no, "PartyName", s(q, "cname"), "SalePartyMobile", mob, "PartyRateType", "Retail",
                "StateId", company.get("StateId").getAsInt(), "Address1", city, "City", city, "GSTIN", ""));
        users.add(obj("mobile", mob, "password", mob, "type", "Customer", "Name", s(q, "personname"),
                "SalePartyNo", String.valueOf(no), "PartyType", "Retail"));
        if (!city.isEmpty() && cities.stream().noneMatch(city::equalsIgnoreCase)) cities.add(city);
        return "Success";
    }

    /** Items whose key equals value (all items when key is null), with company_name from their company. */
    JsonArray itemList(String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            if (key != null && !s(i, key).equals(value)) continue;
            JsonObject r = pick(i, ITEM_KEYS);
            JsonObject c = find(companies, "CompanyId", s(i, "CompanyId"));
            r.addProperty("company_name", c == null ? "" : s(c, "CompanyName"));
            list.add(r);
        }
        return list;
    }

    JsonObject placeOrder(JsonObject q) {
        JsonArray in = q.has("Items") ? q.getAsJsonArray("Items") : new JsonArray();
        if (in.size() == 0) return msg("Error", "No items in order");
        JsonObject party = find(parties, "PartyNo", s(q, "PartyNo"));
        if (party == null) return msg("Error", "Party not found");
        JsonArray lines = new JsonArray();
        boolean inter = false;
        for (JsonElement e : in) {
            JsonObject l = e.getAsJsonObject();
            double qty = d(l, "Stock"), taxable = d(l, "taxablevalue");
            // Type2/Type3 carts send amount 0 and the tax-free value in taxablevalue.
            double rate = qty > 0 && taxable > 0 ? taxable / qty : d(l, "amount");
            inter |= d(l, "igst") > 0;
            lines.add(obj("item_no", s(l, "ItemNo"), "name", s(l, "ItemName"), "qty", qty, "rate", round(rate)));
        }
        int no = 0;
        for (JsonElement e : bills)
            if (s(e.getAsJsonObject(), "kind").equals("Order")) no = Math.max(no, e.getAsJsonObject().get("Billno").getAsInt());
        no++;
        String date = s(q, "OrderDate").isEmpty() ? new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date()) : s(q, "OrderDate");
        bills.add(obj("kind", "Order", "Billno", String.valueOf(no), "PartyNo", party.get("PartyNo").getAsInt(),
                "UserId", s(q, "UserId"), "BillDate", date, "BillType", "Order", "Type", "OR",
                "OrderStatus", "Pending", "inter", inter, "lines", lines));
        return msg("Success", "Order placed successfully. Order No. " + no);
    }

    JsonObject orderList(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : bills) {
            JsonObject b = e.getAsJsonObject();
            if (!s(b, "kind").equals("Order") || !s(b, "UserId").equals(userId)) continue;
            JsonArray its = new JsonArray();
            for (JsonObject r : rows(b))
                its.add(obj("ItemNo", s(r, "item_no"), "ItemName", s(r, "ITEM_NAME"), "Images", new JsonArray(),
                        "Stock", r.get("QTY").getAsInt(), "amount", r.get("RATE"), "taxablevalue", r.get("TOTAL_AMOUNT"),
                        "cgst", r.get("line_cgst"), "sgst", r.get("line_sgst"), "igst", r.get("line_igst"),
                        "totalamount", r.get("line_total"), "cessperr", 0, "cesspcsr", 0, "Rate", r.get("RATE"),
                        "ItemDetail", "", "QtyPerSet", 0, "MinSet", 0, "GroupId", 0, "CompanyName", "", "CompanyId", 0,
                        "SelectedLabels", new JsonArray()));
            list.add(obj("Items", its, "OrderDate", s(b, "BillDate"), "OrderId", s(b, "Billno"),
                    "OrderStatus", s(b, "OrderStatus"), "PartyName", partyName(b), "TotalAmount", total(b)));
        }
        return obj("List", list, "Response", list.size() > 0 ? msg("Success", "") : msg("Fail", "No Order Found"));
    }

    JsonObject billList(String partyNo, String kind) {
        JsonArray list = new JsonArray();
        for (int i = bills.size() - 1; i >= 0; i--) {
            JsonObject b = bills.get(i).getAsJsonObject();
            if (s(b, "kind").equals(kind) && s(b, "PartyNo").equals(partyNo))
                list.add(obj("BillDate", s(b, "BillDate"), "Billno", s(b, "Billno"), "BillType", s(b, "BillType"),
                        "Type", s(b, "Type"), "TotalAmount", total(b), "OrderStatus", s(b, "OrderStatus")));
        }
        String none = kind.equals("Order") ? "No Order Found" : "No Bill Found";
        return obj("List", list, "Response", list.size() > 0 ? msg("Success", "") : msg("Fail", none));
    }

    JsonObject transactionDetail(String no, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : bills) {
            JsonObject b = e.getAsJsonObject();
            if (!s(b, "kind").equals(kind) || !s(b, "Billno").equals(no)) continue;
            for (JsonObject r : rows(b)) {
                for (String k : new String[]{"item_no", "line_cgst", "line_sgst", "line_igst", "line_total"}) r.remove(k);
                list.add(r);
            }
        }
        return list.size() > 0 ? obj("List", list, "Status", "Success", "Message", "")
                : obj("List", list, "Status", "Fail", "Message", "No Detail Found");
    }

    /** Invoice rows of a bill: per-line QTY/RATE/TOTAL_AMOUNT (tax-free) and bill totals, taxes from each item's GST rate. */
    List<JsonObject> rows(JsonObject b) {
        List<JsonObject> rows = new ArrayList<>();
        double taxable = 0, cgst = 0, sgst = 0, igst = 0;
        JsonObject party = find(parties, "PartyNo", s(b, "PartyNo"));
        // Placed orders record whether the cart charged IGST; seeded bills compare the party's state with the shop's.
        boolean inter = b.has("inter") ? b.get("inter").getAsBoolean() : party != null && !s(party, "StateId").equals(s(company, "StateId"));
        for (JsonElement e : b.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject(), item = find(items, "item_no", s(l, "item_no"));
            double qty = d(l, "qty"), rate = d(l, "rate"), amt = round(qty * rate);
            double gst = item == null ? 0 : d(item, "gsttaxrate"), tax = amt * gst / 100;
            double lc = inter ? 0 : round(tax / 2), li = inter ? round(tax) : 0;
            taxable += amt;
            cgst += lc;
            sgst += lc;
            igst += li;
            rows.add(obj("item_no", s(l, "item_no"), "ITEM_NAME", item == null ? s(l, "name") : s(item, "item_name"),
                    "HSNCODE", item == null ? "" : s(item, "hsncode"), "QTY", qty == Math.rint(qty) ? (Object) (long) qty : qty, "UNIT", item == null ? "PCS" : s(item, "unit"),
                    "RATE", rate, "GSTRATE", gst, "DISC", 0, "TOTAL_AMOUNT", amt,
                    "line_cgst", lc, "line_sgst", lc, "line_igst", li, "line_total", round(amt + lc + lc + li)));
        }
        double gross = round(taxable + cgst + sgst + igst), net = Math.round(gross);
        for (JsonObject r : rows) {
            add(r, "CASHDEBITMEMO", s(b, "BillType"), "SALE_PARTY_NAME", partyName(b), "BILL_SERIES", s(b, "Type"),
                    "BILL_NO", s(b, "Billno"), "BILL_DATE", s(b, "BillDate"), "GSTIN", party == null ? "" : s(party, "GSTIN"),
                    "TAXABLEVALUE", round(taxable), "CGST", round(cgst), "SGST", round(sgst), "IGST", round(igst),
                    "TRANSPORT_NAME", s(b, "Transport"), "LRNO", s(b, "LrNo"), "TOTAL_DAGINA", d(b, "Dagina"),
                    "MAJURI", 0, "ROUNDOFF", round(net - gross), "NETAMOUNT", net);
        }
        return rows;
    }

    double total(JsonObject b) {
        List<JsonObject> rows = rows(b);
        return rows.isEmpty() ? 0 : rows.get(0).get("NETAMOUNT").getAsDouble();
    }

    String partyName(JsonObject b) {
        JsonObject p = find(parties, "PartyNo", s(b, "PartyNo"));
        return p == null ? "" : s(p, "PartyName");
    }

    /** The party's ledger rows dated within fromdate..todate (MM/dd/yyyy hh:mm:ss a; rows dd/MM/yyyy). */
    JsonObject khatavahi(String partyId, String from, String to) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ledger) {
            JsonObject r = e.getAsJsonObject();
            if (!s(r, "PartyNo").equals(partyId) || !inRange(s(r, "Date1").isEmpty() ? s(r, "Date2") : s(r, "Date1"), from, to)) continue;
            list.add(pick(r, LEDGER_KEYS));
        }
        return obj("Response", list.size() > 0 ? msg("Success", "") : msg("Fail", "No Record Found"), "lstKhatavahi", list,
                "COMPANY_ADDRESS", s(company, "Address") + " " + s(company, "Address2"), "COMPANY_CONTACTNO", s(company, "Contactno"),
                "COMPANY_GSTIN", s(company, "Vattinno"), "COMPANY_NAME", s(company, "Companyname"),
                "PRODUCT_DESC", s(company, "Productdesc"), "STATE_CODE", s(company, "StateId"), "STATE_NAME", s(company, "Statename"));
    }

    static boolean inRange(String date, String from, String to) {
        try {
            Date d = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(date);
            SimpleDateFormat f = new SimpleDateFormat(DATE_TIME, Locale.US);
            return !d.before(f.parse(from)) && !d.after(f.parse(to));
        } catch (Exception ex) {
            return true;
        }
    }

    JsonObject updateName(String id, String type, String name) {
        JsonObject r;
        switch (type) {
            case "company": r = rename(companies, "CompanyId", id, "CompanyName", name); break;
            case "group": r = rename(groups, "GroupId", id, "GroupName", name); break;
            case "category": r = rename(categories, "CategoryId", id, "CategoryName", name); break;
            default: r = rename(items, "item_no", id, "item_name", name);
        }
        return r;
    }

    JsonObject rename(JsonArray list, String idKey, String id, String nameKey, String name) {
        JsonObject o = find(list, idKey, id);
        if (o == null || name.isEmpty()) return msg("Fail", o == null ? "Record not found" : "Name is empty");
        o.addProperty(nameKey, name);
        return msg("Success", "Name updated");
    }

    /** Stores an uploaded image; for group/category/company/product it also becomes that record's image. */
    JsonObject upload(String op, String itemNo, String fileName, byte[] body) {
        if (body.length == 0) return msg("Fail", "No image data");
        if (fileName.isEmpty()) fileName = (itemNo.isEmpty() ? String.valueOf(System.currentTimeMillis()) : itemNo) + ".jpg";
        switch (op) {
            case "UploadAdvertise":
                if (!ads.contains(fileName)) ads.add(fileName);
                files.put("advertise/" + fileName, body);
                return msg("Success", fileName);
            case "UploadProductImage":
                if (!itemNo.isEmpty()) fileName = itemNo + ".jpg";
                files.put("productimages/" + fileName, body);
                return msg("Success", fileName);
            case "UploadGroupImage": return setImage(groups, "GroupId", "Image", "group/", itemNo, fileName, body);
            case "UploadCategoryImage": return setImage(categories, "CategoryId", "CategoryImage", "category/", itemNo, fileName, body);
            case "UploadCompanyImage": return setImage(companies, "CompanyId", "CompanyImage", "company/", itemNo, fileName, body);
            default: return null;
        }
    }

    JsonObject setImage(JsonArray list, String idKey, String imageKey, String folder, String id, String fileName, byte[] body) {
        files.put(folder + fileName, body);
        JsonObject o = find(list, idKey, id);
        if (o != null) o.addProperty(imageKey, folder + fileName);
        return msg("Success", fileName);
    }

    // ---- JSON helpers ----
    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (src.has(k)) r.add(k, src.get(k).deepCopy());
        return r;
    }

    static JsonArray copy(JsonArray list, String... keys) {
        JsonArray r = new JsonArray();
        for (JsonElement e : list) r.add(pick(e.getAsJsonObject(), keys));
        return r;
    }

    static JsonObject wrap(String op, JsonElement payload) {
        return obj(op + "Result", payload);
    }

    static JsonObject msg(String status, String message) {
        return obj("Status", status, "Message", message);
    }

    static JsonObject obj(Object... kv) {
        return add(new JsonObject(), kv);
    }

    static JsonObject add(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }
}
