/*
 * Static helpers that each parse one JSON string and read a single field into a boolean or a
 * string. Each helper builds its own JSONObject, and every JSONException, from bad JSON or a
 * missing key, is caught and printed, so the caller gets the default value: false or an empty
 * string. Callers cannot tell a failed parse from a real false or empty value.
 */
package com.obnoto.logindemo.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
    
    /**
     * @描述 解析JSON为BOOLEAN
     * @param json
     * @return
     */
    public static boolean jsonToBoolean(String json) {
        boolean flag = false;
        try {
            JSONObject obj = new JSONObject(json);
            // True only when "result" parses as the integer 0; a missing or non-numeric "result"
            // throws and leaves false.
            if (obj != null && 0 == obj.getInt("result")) {
                flag = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return flag;
    }

    /**
     * @描述 解析JSON为BOOLEAN
     * @param phone
     * @param json
     * @return
     */
    public static boolean jsonTophone(String phone, String json) {
        boolean flag = false;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj != null) {
                String name = obj.getString("mobileName");
                // phone is the receiver of equals, so it must not be null; a null phone gives
                // false only when mobileName is also missing, which throws first.
                if (phone.equals(name)) {
                    flag = true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return flag;
    }

    /**
     * @描述 解析JSON为STRING
     * @param json
     * @return
     */
    public static String jsonToMsg(String json) {
        String jsonstr = "";
        try {
            JSONObject obj = new JSONObject(json);
            // Returns "" when the input cannot be parsed or has no "msg" key.
            jsonstr = obj.getString("msg");

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonstr;
    }
    /**
     * @描述 解析JSON中的某一个元素
     * @param json
     * @return
     */
    public static String jsonToResult(String json, String item) {
        String jsonstr = "";
        try {
            JSONObject obj = new JSONObject(json);
            // Works for any key name; a missing key gives "", the same as a key whose value is
            // empty.
            jsonstr = obj.getString(item);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return jsonstr;
    }


    public static boolean jsonToLogin(String json) {
        boolean flag = false;
        try {
            JSONObject obj = new JSONObject(json);
            // "status" values "21" and "22" both count as success, so {"status":"22"} gives true
            // and {"status":"20"} gives false.
            if ((obj != null && "21".equals(obj.getString("status")))
                    || (obj != null && "22".equals(obj.getString("status")))) {
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
