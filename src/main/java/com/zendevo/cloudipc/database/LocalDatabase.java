/*
 * Stores and reads a per-user camera list and the current account's settings in a local SQLite
 * database reached through MessageDbHelper.getInstance. User id, mac, uid, usr, pwd and username
 * go through CodeCipher.encrypt before being written or matched, and through CodeCipher.decrypt
 * when read back, so lookups compare the encoded form. saveCameraList first calls queryCameraList
 * to learn which macs the user already has, then sends one batch of update, insert and delete
 * statements. Account data moves between the AccountManager singleton and tab_fsc_userinfo:
 * saveAccountInfo copies from it and loadAccountInfo copies into it. Reads lock on the helper
 * instance and close both cursor and database in finally.
 */
package com.zendevo.cloudipc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.DeviceTypeMapper;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CodeCipher;

import java.util.ArrayList;
import java.util.List;

public class LocalDatabase {
    /**
     * Adds one to playtimes for the row matching both this user and the camera's mac;
     * queryCameraList sorts by this counter, so the most played cameras come first. Returns false
     * on a null context or camera, an empty user id or no helper, and otherwise returns what
     * execSqlSafe returns.
     */
    public static boolean incrementPlayTimes(Context ctx, CameraInfo camera, String mUserId) {
        if (ctx == null || camera == null || TextUtils.isEmpty(mUserId))
            return false;
        MessageDbHelper localDbHelper = MessageDbHelper.getInstance(ctx);
        if (localDbHelper != null)
            return localDbHelper.execSqlSafe(
                    new StringBuilder("update tab_camera set playtimes=playtimes+1 where userid='"
                            + escapeSql(CodeCipher.encrypt(mUserId)) + "'")
                            .append(" and mac='" + escapeSql(CodeCipher.encrypt(camera.getMac())) + "'")
                            .toString());
        return false;
    }

    // 转义单引号,防止拼接的SQL语句出错
    private static String escapeSql(String value) {
        // A null value is returned unchanged. Example: O'Brien becomes O''Brien, which SQL reads
        // back as O'Brien inside a quoted literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Makes the rows stored for userId match camList, keyed by mac: known macs are updated, new
     * ones inserted, and stored ones missing from camList deleted. Returns false for a null
     * camList or no helper.
     */
    public static boolean saveCameraList(Context ctx, ArrayList<CameraInfo> camList, String userId) {
        if (camList == null)
            return false;
        List<String> updateMacs = new ArrayList<>();
        List<String> delMacs = new ArrayList<>();
        List<String> insertMacs = new ArrayList<>();
        // queryCameraList gives an empty list, not null, when nothing is stored or the read fails,
        // so in that case every incoming mac becomes an insert and nothing is deleted.
        ArrayList<CameraInfo> dbCams = queryCameraList(ctx, userId);
        for (CameraInfo camera : dbCams) {
            delMacs.add(camera.getMac());
            updateMacs.add(camera.getMac());
        }
        for (CameraInfo camera : camList) {
            insertMacs.add(camera.getMac());
        }
        // 更新新插入列表,原数据的交集
        updateMacs.retainAll(insertMacs);
        // 原数据库数据-更新列表剩下的删除
        delMacs.removeAll(updateMacs);
        // Incoming macs that are already stored are dropped here, leaving only new ones. Example:
        // stored A, B and incoming B, C give updateMacs [B], delMacs [A] and insertMacs [C].
        insertMacs.removeAll(updateMacs);
        StringBuilder sqlBuilder;
        // Slots from 0 to camList.size() minus one hold one statement per incoming camera, at that
        // camera's position in camList; delete statements follow from camList.size() on.
        String[] sqls = new String[dbCams.size() + insertMacs.size() + updateMacs.size()];
        // Encoded and escaped once, then reused in every where clause and insert below.
        String encryptedUserId = escapeSql(CodeCipher.encrypt(userId));
        for (CameraInfo camera : camList) {
            // indexOf finds the camera's position in camList, which picks its slot in sqls.
            int index = camList.indexOf(camera);
            // The mac decides the statement: one already stored for this user is updated in place,
            // so its playtimes count is kept; any other is inserted.
            if (updateMacs.contains(camera.getMac())) {
                sqlBuilder = new StringBuilder();
                sqlBuilder.append("update tab_camera set ");
                sqlBuilder.append("uid='").append(escapeSql(CodeCipher.encrypt(camera.getUid()))).append("',");
                sqlBuilder.append("usr='").append(escapeSql(CodeCipher.encrypt(camera.getUsr()))).append("',");
                sqlBuilder.append("pwd='").append(escapeSql(CodeCipher.encrypt(camera.getPwd()))).append("',");
                // additionInfo is blanked on every update, and productType and supportP2p are
                // always written as 0, whatever the camera holds.
                sqlBuilder.append("additionInfo='',");
                sqlBuilder.append("ddns='").append(escapeSql(camera.getDdns())).append("',");
                sqlBuilder.append("ddnsPort=").append(camera.getDdnsPort()).append(",");
                sqlBuilder.append("ip='").append(escapeSql(camera.getIp())).append("',");
                sqlBuilder.append("ipPort=").append(camera.getIpPort()).append(",");
                sqlBuilder.append("ipMediaPort=").append(camera.getIpMediaPort()).append(",");
                sqlBuilder.append("ipcID='").append(escapeSql(camera.getIpcId())).append("',");
                sqlBuilder.append("productType=").append(0).append(",");
                // deviceType is stored as the integer from DeviceTypeMapper.toCode;
                // queryCameraList turns it back with fromCode.
                sqlBuilder.append("deviceType=").append(DeviceTypeMapper.toCode(camera.getDeviceType()))
                        .append(",");
                sqlBuilder.append("deviceName='").append(escapeSql(camera.getDeviceName())).append("',");
                sqlBuilder.append("supportP2p=").append(0).append(",");
                sqlBuilder.append("hasusertag=").append(camera.getHasUserTag())
                        .append(" where mac='" + escapeSql(CodeCipher.encrypt(camera.getMac())) + "'");
                sqlBuilder.append(" and userid='" + encryptedUserId + "'");
                sqlBuilder.append(";");
                sqls[index] = sqlBuilder.toString();
            } else {
                // 插入
                sqlBuilder = new StringBuilder();
                // A new row starts with playtimes 0, so it sorts after cameras the user has
                // already played.
                sqlBuilder.append("insert into tab_camera(");
                sqlBuilder.append(
                        "userid,mac,uid,usr,pwd,ddns,ddnsPort,ip,ipPort,ipMediaPort,ipcID,productType,deviceType,deviceName,supportP2p,hasusertag,playtimes")
                        .append(") values(");
                sqlBuilder.append("'" + encryptedUserId + "',");
                sqlBuilder.append("'" + escapeSql(CodeCipher.encrypt(camera.getMac())) + "',");
                sqlBuilder.append("'" + escapeSql(CodeCipher.encrypt(camera.getUid())) + "',");
                sqlBuilder.append("'" + escapeSql(CodeCipher.encrypt(camera.getUsr())) + "',");
                sqlBuilder.append("'" + escapeSql(CodeCipher.encrypt(camera.getPwd())) + "',");
                sqlBuilder.append("'" + escapeSql(camera.getDdns()) + "',");
                sqlBuilder.append(camera.getDdnsPort()).append(",");
                sqlBuilder.append("'" + escapeSql(camera.getIp()) + "',");
                sqlBuilder.append(camera.getIpPort() + ",");
                sqlBuilder.append(camera.getIpMediaPort() + ",");
                sqlBuilder.append("'" + escapeSql(camera.getIpcId()) + "',");
                sqlBuilder.append(0 + ",");
                sqlBuilder.append(DeviceTypeMapper.toCode(camera.getDeviceType())).append(",");
                sqlBuilder.append("'" + escapeSql(camera.getDeviceName()) + "',");
                sqlBuilder.append(0 + ",");
                sqlBuilder.append(camera.getHasUserTag()).append(",");
                sqlBuilder.append(0);
                sqlBuilder.append(");");
                sqls[index] = sqlBuilder.toString();
            }
        }
        // 删除剩下的
        for (String dMac : delMacs) {
            // Each delete goes after all camList slots, at camList.size() plus the mac's position
            // in delMacs.
            int index = delMacs.indexOf(dMac);
            sqlBuilder = new StringBuilder();
            sqlBuilder.append("delete from tab_camera where mac=");
            sqlBuilder.append("'" + escapeSql(CodeCipher.encrypt(dMac)) + "'");
            sqlBuilder.append(" and userid='" + encryptedUserId + "'");
            sqlBuilder.append(";");
            // Deletes are limited to this user's rows, matched on the encoded mac.
            sqls[index + camList.size()] = sqlBuilder.toString();
        }
        MessageDbHelper localDbHelper = MessageDbHelper.getInstance(ctx);
        if (localDbHelper == null)
            return false;
        // The batch result is this method's result.
        return localDbHelper.execSqlBatch(sqls);
    }

    /**
     * Returns this user's cameras ordered by playtimes, highest first. An empty list comes back
     * when there is no helper, no matching row, or any exception, which is logged.
     */
    public static ArrayList<CameraInfo> queryCameraList(Context ctx, String userId) {
        ArrayList<CameraInfo> ret = new ArrayList<>();
        MessageDbHelper localDbHelper = MessageDbHelper.getInstance(ctx);
        if (localDbHelper == null)
            return ret;
        String encryptedUserId = CodeCipher.encrypt(userId);
        // Locking on the helper keeps this read from interleaving with other code that locks the
        // same instance.
        synchronized (localDbHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = localDbHelper.getReadableDatabase();
                // The user id is bound through a ? parameter here, so it is not escaped as it is
                // in the built update strings.
                cursor = db.rawQuery("select * from tab_camera where userid=? order by playtimes desc",
                        new String[] {encryptedUserId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        CameraInfo camera = new CameraInfo();
                        camera.setMac(
                                CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("mac"))));
                        camera.setUid(
                                CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("uid"))));
                        camera.setUsr(
                                CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("usr"))));
                        camera.setPwd(
                                CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("pwd"))));
                        camera.setDdns(cursor.getString(cursor.getColumnIndex("ddns")));
                        camera.setDdnsPort(cursor.getInt(cursor.getColumnIndex("ddnsPort")));
                        camera.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                        camera.setIpPort(cursor.getInt(cursor.getColumnIndex("ipPort")));
                        camera.setIpMediaPort(cursor.getInt(cursor.getColumnIndex("ipMediaPort")));
                        camera.setIpcId(cursor.getString(cursor.getColumnIndex("ipcID")));
                        camera.setDeviceType(
                                DeviceTypeMapper.fromCode(cursor.getInt(cursor.getColumnIndex("deviceType"))));
                        camera.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                        camera.setHasUserTag(cursor.getInt(cursor.getColumnIndex("hasusertag")));
                        ret.add(camera);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.errorWithTrace("DBBll", "", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    // The database is closed after each read, so the next call opens it again
                    // through getReadableDatabase.
                    db.close();
                }
            }
            return ret;
        }
    }

    /**
     * Copies the AccountManager singleton into one tab_fsc_userinfo row through insertOrReplace; a
     * non-negative result counts as success, and no helper gives false.
     */
    public static boolean saveAccountInfo(Context ctx) {
        AccountManager user = AccountManager.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("userid", CodeCipher.encrypt(user.getUserId()));
        cv.put("username", CodeCipher.encrypt(user.getUsername()));
        // A null zone is stored as an empty string; loadAccountInfo later hands that string to
        // AppCredentials.fromString.
        if (user.getZone() == null)
            cv.put("zone", "");
        else
            cv.put("zone", user.getZone().toString());
        cv.put("url", user.getUrl());
        cv.put("sendMsgUrl", user.getSendMsgUrl());
        cv.put("usertag", user.getUsertag());
        cv.put("storeUrl", user.getStoreUrl());
        cv.put("storeTag", user.getStoreTag());
        MessageDbHelper localDbHelper = MessageDbHelper.getInstance(ctx);
        if (localDbHelper == null)
            return false;
        long rt = localDbHelper.insertOrReplace("tab_fsc_userinfo", cv);
        if (rt >= 0)
            return true;
        return false;
    }

    /**
     * Fills the AccountManager singleton from the first stored row for userId. Returns true only
     * when a row is found and read without an exception; if an exception occurs partway, setters
     * already run stay applied and false is returned.
     */
    public static boolean loadAccountInfo(Context ctx, String userId) {
        boolean ret = false;
        MessageDbHelper localDbHelper = MessageDbHelper.getInstance(ctx);
        if (localDbHelper == null)
            return ret;
        String encryptedUserId = CodeCipher.encrypt(userId);
        synchronized (localDbHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = localDbHelper.getReadableDatabase();
                cursor =
                        db.rawQuery("select * from tab_fsc_userinfo where userid=?",
                                new String[] {encryptedUserId});
                if (cursor != null && cursor.moveToFirst()) {
                    AccountManager user = AccountManager.getInstance();
                    user.setUserId(CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("userid"))));
                    user.setUsername(CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("username"))));
                    // The zone text is parsed back into an AppCredentials value through
                    // fromString.
                    user.setZone(
                            AppCredentials.fromString(cursor.getString(cursor.getColumnIndex("zone"))));
                    user.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    user.setSendMsgUrl(cursor.getString(cursor.getColumnIndex("sendMsgUrl")));
                    user.setUsertag(cursor.getString(cursor.getColumnIndex("usertag")));
                    user.setStoreUrl(cursor.getString(cursor.getColumnIndex("storeUrl")));
                    user.setStoreTag(cursor.getString(cursor.getColumnIndex("storeTag")));
                    ret = true;
                }
            } catch (Exception e) {
                Logger.errorWithTrace("DBBll", "queryAccountInfo\ufffd\ucce3", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return ret;
    }

    /** Keeps the current account, with the zone just learned for it, as its stored row. */
    public static boolean init(Context ctx) {
        // Delegates entirely to saveAccountInfo, so the outcome is its boolean.
        return saveAccountInfo(ctx);
    }

    /** Makes userName the current account and loads what is stored for it (zone, servers, tag). */
    public static boolean openForUser(Context ctx, String userName) {
        // The id is set before loading, so it stays set to userName even when no row is found and
        // false comes back.
        AccountManager.getInstance().setUserId(userName);
        return loadAccountInfo(ctx, userName);
    }

    /** Makes userName the name of the current account, without a login. */
    public static void saveUserName(Context ctx, String userName) {
        // userName becomes both username and user id, unencoded, and AccountManager.save then
        // persists the singleton with ctx.
        AccountManager.getInstance().setUsername(userName);
        AccountManager.getInstance().setUserId(userName);
        AccountManager.getInstance().save(ctx);
    }
}
