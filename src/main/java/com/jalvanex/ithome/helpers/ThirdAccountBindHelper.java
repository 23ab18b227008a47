package com.jalvanex.ithome.helpers;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ThirdAccountBindHelper {

    public static class AccountBindCheck extends AsyncTask<Void, Integer, String> {
        public static final String AB = "YOUR_DES_KEY";
        private String[] params;
        private BindCheckListener listener;
        private StringBuilder username = new StringBuilder();
        private StringBuilder password = new StringBuilder();

        private AccountBindCheck(String[] params, BindCheckListener listener) {
            this.params = params;
            this.listener = listener;
        }

        public static void check(String[] params, BindCheckListener listener) {
            new AccountBindCheck(params, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Logger.logError("TAG", "param: " + new Gson().toJson(params));
            try {
                if ("taobao".equals(params[0]) && !TextUtils.isEmpty(params[3])) {
                    String url = ServerInterfaceHelper.getInstance().get("accountIsBindTaobao");
                    url += "?eTbUserId=" + params[1];
                    url += "&eTbOpenId=" + params[3];
                    String result = HttpUtils.postEmpty(url);
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        String info = obj.getString("content");
                        obj = new JSONObject(info);
                        if (obj.getBoolean("isbind")) {
                            String usernameAndPassword = obj.getString("userhash");
                            de(usernameAndPassword, username, password);
                            return "ok";
                        }
                    }
                } else {
                    SoapObject request = new SoapObject("http://tempuri.org/", "IsBind");
                    request.addProperty("bindType", params[0]);
                    if ("qq".equals(params[0]) && !TextUtils.isEmpty(params[3])) {
                        request.addProperty("code", params[3]);
                    } else {
                        request.addProperty("code", params[1]);
                    }
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.bodyOut = request;
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE ht = new HttpTransportSE(ServerInterfaceHelper.getInstance().get("accountIsBind"), 20000);
                    ht.debug = false;
                    ht.call("http://tempuri.org/" + "IsBind", envelope);
                    if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                        SoapObject result = (SoapObject) envelope.bodyIn;
                        String usernameAndPassword = result.getPropertySafelyAsString("IsBindResult", "");
                        if (!TextUtils.isEmpty(usernameAndPassword) && !usernameAndPassword.contains("未绑定")) {
                            de(usernameAndPassword, username, password);
                            return "ok";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public static void de(String usernameAndPassword, StringBuilder username, StringBuilder password) {
            try {
                usernameAndPassword = new String(CryptoUtil.decryptDes(CryptoUtil.hexToBytes(usernameAndPassword), AB), "utf-8");
                int j = 0;
                while (usernameAndPassword.lastIndexOf("\u0000", usernameAndPassword.length()) != -1 && j < 80) {
                    usernameAndPassword = usernameAndPassword.substring(0, usernameAndPassword.length() - 1);
                    j++;
                }
                String[] tempArray = usernameAndPassword.split("\f");
                String tempUsername = new String(CryptoUtil.decryptDes(CryptoUtil.hexToBytes(tempArray[0]), AB), "utf-8");
                int i = 0;
                while (tempUsername.lastIndexOf("\u0000", tempUsername.length()) != -1 && i < 80) {
                    tempUsername = tempUsername.substring(0, tempUsername.length() - 1);
                    i++;
                }
                String tempPassword = new String(CryptoUtil.decryptDes(CryptoUtil.hexToBytes(tempArray[1]), AB), "utf-8");
                int k = 0;
                while (tempPassword.lastIndexOf("\u0000", tempPassword.length()) != -1 && k < 80) {
                    tempPassword = tempPassword.substring(0, tempPassword.length() - 1);
                    k++;
                }
                username.append(tempUsername);
                password.append(tempPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("ok".equals(s) && username.length() > 0) {
                if (listener != null) {
                    listener.hasBind(username.toString(), password.toString(), params);
                }
            } else {
                if (listener != null) {
                    listener.noBind(params);
                }
            }
        }

        public interface BindCheckListener {
            void hasBind(String username, String password, String[] params);

            void noBind(String[] params);
        }
    }
}
