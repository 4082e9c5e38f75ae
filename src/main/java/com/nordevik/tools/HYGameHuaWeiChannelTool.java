/*
 * Reads install-attribution data from an app-market content provider and caches a channel id and a
 * callback string in static fields for HYGameAppInfo.getPromoteId. initHuaWeiChannelInfo acts only
 * when channel_config.xml names the channel "HuaWeiCore". It queries the provider with the package
 * name, takes the track id column of the first row, parses it as JSON, and stores its "channel"
 * and "callback" entries. Until a track id has been parsed, both getters return null.
 */
package com.nordevik.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class HYGameHuaWeiChannelTool
{
        private static final String TAG = "huaweichannel";
        /**
         * Column positions in the provider row; the track id has the highest index, so details are
         * read only when more than INDEX_TRACKID columns exist.
         */
        private static final int INDEX_ENTER_AG_TIME = 1;
        private static final int INDEX_INSTALLED_FINISH_TIME = 2;
        private static final int INDEX_START_DOWNLOAD_TIME = 3;
        private static final int INDEX_TRACKID = 4;
        private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
        /**
         * Static cache read by getChannelId and getCallbackInfo; null until a track id is parsed.
         */
        private static String channel = null;
        private static String callback_info = null;

        public static void initHuaWeiChannelInfo(Context context)
        {
                String chn = HYGameXmlTools.readXmlMsg(context, "channel_config.xml", "Channel_Name");
                // Putting the constant first means a missing Channel_Name simply skips the lookup.
                if (!"HuaWeiCore".equals(chn))
                {
                        return ;
                }
                String pkgName = HYGameAppInfo.getBundleId(context);
                Cursor cursor = null;
                String trackId = null;

                Uri uri = Uri.parse(PROVIDER_URI);
                ContentResolver contentResolver = context.getContentResolver();
                String[] args = new String[]{pkgName};

                try
                {
                        // The package name is the only selection argument; projection, selection
                        // and sort order are all null.
                        cursor = contentResolver.query(uri, null, null, args, null);
                        if (cursor != null)
                        {
                                // Move the current selection to the first row
                                cursor.moveToFirst();
                                Log.i(TAG, "packageName= " + pkgName);
                                // The column count must exceed 4 so that index 4 exists: a
                                // five-column row qualifies, while a four-column row is logged as
                                // unsupported.
                                if (cursor.getColumnCount() > INDEX_TRACKID)
                                {
                                        Log.i(TAG, "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                                        Log.i(TAG, "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                                        Log.i(TAG, "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                                        Log.i(TAG, "track id = " + cursor.getString(INDEX_TRACKID));
                                        trackId = cursor.getString(INDEX_TRACKID);
                                }
                                else
                                {
                                        Log.e(TAG, "AppGallery not support");
                                }

                        }

                }
                catch (Exception e)
                {
                        e.printStackTrace();
                        Log.e(TAG, "Exception 1");
                }
                finally
                {
                        // The cursor is closed on every path, including after an exception.
                        if (cursor != null)
                        {
                                cursor.close();
                        }
                }
                if (TextUtils.isEmpty(trackId))
                {
                        Log.e(TAG, "empty 1");
                }
                try
                {
                        // The track id itself holds a JSON object; a parse error is caught below
                        // and leaves the cached values as they were.
                        JSONObject attributionMap = new JSONObject(trackId);
                        Log.i(TAG, "json channel id = " + attributionMap.optString("channel"));
                        Log.i(TAG, "json callback = " + attributionMap.opt("callback"));
                        Log.i(TAG, "json taskid = " + attributionMap.opt("taskid"));
                        Log.i(TAG, "json subTaskId = " + attributionMap.opt("subTaskId"));
                        Log.i(TAG, "json RTAID = " + attributionMap.opt("RTAID"));

                        // The null default keeps channel null, not empty, when the key is missing,
                        // so getPromoteId moves on to its next source.
                        channel = attributionMap.optString("channel", null);
                        callback_info = attributionMap.opt("callback").toString();
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                        Log.e(TAG, "Exception 2");
                }
        }

        public static String getChannelId() {
                return channel;
        }
        public static String getCallbackInfo() {
                return callback_info;
        }
}
