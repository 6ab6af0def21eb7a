/*
 * Maps a camera model name to a ProductAllInfo of feature flags by looking the name up in fixed
 * per-feature tables. getProductInfo copies the name, then checks it against each table in turn
 * with containsModel, an exact and case-sensitive comparison, and sets the matching flag to 1 or
 * 0. A name found in no table gets every flag 0. Spelling matters: "FC2402P V2" and "FC2402PV2"
 * are separate entries, and each matches only its own spelling. The tables are package-private
 * statics that the code here reads but never changes.
 */
package com.zendevo.cloudipc.cgi;

import com.daltavia.sdk.ProductAllInfo;

/**
 * 设备产品型号
 */
public class ProductModels {
    /**
     * Names that set sdFlag; a name listed twice, such as "FI9821E", makes no difference because
     * the lookup stops at the first match.
     */
    static String[] sdModels = new String[] {
        "FI9821E",      
        "FI9821EP",
        "HD816E",       
        "EH8135",       
        "EH8135 V2",
        "EH8135 V3",
        "EH8137",       
        "EH8155",
        "EH8155 V2",
        "HD818P",
        "HD818P V2",
        "FI9826P",
        "FI9826P V2",
        "FI9821A",
        "FI9821W",
        "FI9821W V2",
        "FI9821W V3",
        "FI9821W+V2",
        "FI9831W",
        "FI9831P",
        "FI9831P V2",
        "FC2401P",
        "FC2402P",    
        "FC2402P V2",
        "FC2402PV2",
        "FI9821P",
        "FI9821P V2",
        "FI9826W",    
        "HD8165",     
        "HD816P",     
        "HD816P V2",
        "HD816PV2",
        "HD816W",
        "HD818W",
        "FI9903",
        "FC2403P",
        "FC2405P",    
        "FI9821E",    
        "FI9821PV2",  
        "EH8165",     
        "FosBaby",    
        "FI9816P",    
        "FI9815P",    
        "HD815P",     
        "FC2406P",    
        "FC2407P" ,
        "FC2503WZ",
        "FC6413EP",
        "FC5410EP", 
        "FI9803EP",  
        "HD950E",
        "EH9503",
        "FI9853EP",
        "EH9333",
        "HD933EP"
    }; // 具备SD卡的的产品型号
    
    /**
     * Names that set rs485Flag; any other name gets 0.
     */
    static String[] rs485Models = new String[] {
        "FI9805E",
        "HD953E",
        "FC5511E"
    }; // 具备RS485接口的产品型号
    
    static String[] fosBabyModels = new String[] { "FosBaby"
    };
    
    /**
     * Names that set wifiType to 1, any other name giving 0; repeated entries such as "FosBaby" do
     * not change the result.
     */
    static String[] wifiModels = new String[] {
        "EH8135"       ,
        "EH8135 V2",
        "EH8135 V3",
        "EH8137"       ,
        "EH8155",
        "EH8155 V2",
        "HD963W",
        "HD818P"       ,
        "HD818P V2",
        "FI9821E"      ,
        "FI9821EP"      ,
        "FI9826P",
        "FI9826P V2",
        "FI9821A"      ,
        "FI9821W"      ,
        "FI9821W V2",
        "FI9821W V3",
        "FI9821W+V2",
        "FI9805W"      ,
        "FI9831W"      ,
        "FI9831P"      ,
        "FI9831P V2",
        "FC2401P"      ,
        "FC2402P"      ,
        "FC2402PV2"      ,
        "FI9804W"      ,
        "FI9803W"      ,
        "FI9808W"      ,
        "FI9808P"      ,
        "FI9808W"      ,
        "FI9818A"      ,
        "FI9821P"      ,
        "FI9821P V2",
        "FI9821PV2",
        "FI9826W"      ,  
        "FI9828W"      ,
        "HD801P"       ,
        "HD811W"       ,
        "HD8165"       ,
        "HD816W"       ,
        "HD816E"       ,
        "HD816P"       ,
        "HD816P V2",
        "HD816PV2",
        "HD818W"       ,
        "HD951W"       ,
        "HD953W"       ,    
        "FI9818W V2",
        "FI9818W+V2",
        "FosBaby",
        "FC2402P V2",
        "FC2403P",
        "FC2405P",
        "FI9821PV2",
        "HD931W",
        "EH8165",
        "FosBaby",
        "FI9816P",
        "FI9815P",
        "HD815P",
        "FC1403P",
        "FC2406P",
        "FC2407P",
        "FC2503WZ",
        "FC5411W",
        "FC5511W",
        "FC6411P",
        "FC8513WZ",
        "FC5410P",
        "FC7410P",
        "FI9803P",  
        "HD950W",
        "EH9502",
        "FC5410P",
        "FI9851P",
        "EH9312",
        "HD931W",
        "FC6411P",
        "FI9828W",
        "FI9828P",
        "FI9828P V2",
        "HD963W",
        "FC8513PZ",
        "EH9632", 
        "HD963W V2",
        "FC8513PZ V2",  
        "FI9804W",      
        "FI9805W"
    }; // 具备WiFi功能的产品型号

    /**
     * Names that set ptFlag; several entries appear more than once without effect.
     */
    static String[]ptModels = new String[] {
        "FI9821E"      ,
        "FI9821EP"      ,
        "HD816E"       ,
        "EH8135" ,
        "EH8135 V2",
        "EH8135 V3",
        "EH8137"       ,
        "EH8155",
        "EH8155 V2",
        "HD818P"       ,
        "HD818P V2",
        "FI9826P",
        "FI9826P V2",
        "FI9821A"      ,
        "FI9821W"      ,
        "FI9821W V2",
        "FI9821W V3",
        "FI9821W+V2",
        "FI9821P",
        "FI9821P V2",
        "FI9831W",
        "FI9831P",
        "FI9831P V2",
        "HD8165",
        "FC2401P",    
        "FC2402P", 
        "FC2402P V2", 
        "FC2402PV2",
        "FI9818A",     
        "FI9826W",     
        "FI9828W",
        "HD811W"        ,
        "HD816P",       
        "HD816PV2",
        "HD816P V2",
        "HD816W",      
        "HD818W",
        "FI9818W V2",
        "FI9818W+V2", 
        "FI9828W", 
        "HD963W",  
        "FC2403P",
        "FC2405P",
        "FI9821E",
        "FI9821PV2",
        "EH8165",
        "FosBaby",
        "FI9816P",
        "FI9815P",
        "HD815P",
        "FC2406P",
        "FC2407P",
        "FC2503WZ",
        "FC8513WZ",
        "FI9828W",
        "FI9828P",
        "FI9828P V2",
        "HD963W",
        "FC8513PZ",
        "EH9632", 
        "HD963W V2",
        "FC8513PZ V2"
    }; // 具备水平云台的的产品型号

    
    /**
     * Names that set zoomFlag.
     */
    static String[] zoomModels = new String[] {
        "FI9828W",      
        "FI9826W",      
        "FI9826P",    
        "FI9826P V2",
        "HD818W",
        "HD818P",
        "HD818P V2",
        "HD963W",
        "EH8155",
        "EH8155 V2",
        "PX-3744",
        "FC8513PZ",
        "FC2503WZ",
        "FC8513WZ",
        "FI9828W",
        "FI9828P",
        "FI9828P V2",
        "HD963W",
        "FC8513PZ",
        "EH9632", 
        "HD963W V2",
        "FC8513PZ V2" 
    }; // 具备电子变焦的摄像头设备

    /**
     * This one table drives two flags: a match sets both audioFlag and talkFlag, and a miss clears
     * both.
     */
    static String[] audioModels = new String[] {
        "FI9821E",       
        "FI9821EP",      
        "HD816E"       ,
        "EH8135",
        "EH8135 V2",
        "EH8135 V3",
        "EH8155",
        "EH8155 V2",
        "HD818W"       ,
        "HD818P",
        "HD818P V2",
        "FI9826P"      ,
        "FI9826P V2",
        "FI9821A"      ,
        "FI9821W"      ,
        "FI9821W V2",
        "FI9821W V3",
        "FI9821P"      , 
        "FI9821P V2",
        "FI9831W"      ,
        "FI9831P"      ,
        "EH8137",
        "FI9831P V2",
        "HD8165",
        "FC2401P",
        "FC2402P",    
        "FC2402P V2",
        "FC2402PV2",
        "FI9821P",    
        "FI9826W",     
        "HD816P",     
        "HD816P V2",
        "HD816PV2",
        "HD816W",    
        "HD818W",
        "FC2403P",
        "FC2405P",
        "FI9821PV2",
        "EH8165",
        "FosBaby",
        "FI9816P",
        "FI9815P",
        "HD815P",
        "FC2406P",
        "FC2407P" ,
        "FC2503WZ",
        "FC5411W",
        "FC5511W",
        "FC5511E",
        "FC8513WZ",
        "FC7410P",
        "FI9805E", 
        "HD953E",
        "FI9800P",
        "EH9205",
        "HD920P"
    }; // 具备音频的摄像头设备

    /**
     * 获取设备类型相关信息
     */
    public static ProductAllInfo getProductInfo(String modelName) {

        // A new object is built on every call, so a caller can change the result without affecting
        // later lookups.
        ProductAllInfo productAllInfo = new ProductAllInfo();
        productAllInfo.modelName = modelName;

        // Each flag is assigned in both branches, so the result does not depend on the default
        // field values of ProductAllInfo.
        if (containsModel(sdModels, modelName)) {
            productAllInfo.sdFlag = 1;
        } else {
            productAllInfo.sdFlag = 0;
        }

        if (containsModel(rs485Models, modelName)) {
            productAllInfo.rs485Flag = 1;
        } else {
            productAllInfo.rs485Flag = 0;
        }

        // wifiType is only ever set to 0 or 1 here, although it is named as a type rather than a
        // flag.
        if (containsModel(wifiModels, modelName)) {
            productAllInfo.wifiType = 1;
        } else {
            productAllInfo.wifiType = 0;
        }

        if (containsModel(ptModels, modelName)) {
            productAllInfo.ptFlag = 1;
        } else {
            productAllInfo.ptFlag = 0;
        }

        if (containsModel(zoomModels, modelName)) {
            productAllInfo.zoomFlag = 1;
        } else {
            productAllInfo.zoomFlag = 0;
        }

        // Example: "FC5511E" is in audioModels and rs485Models but not in wifiModels, so
        // audioFlag, talkFlag and rs485Flag become 1 while wifiType, sdFlag, ptFlag and zoomFlag
        // stay 0.
        if (containsModel(audioModels, modelName)) {
            productAllInfo.audioFlag = 1;
            productAllInfo.talkFlag = 1;
        } else {
            productAllInfo.audioFlag = 0;
            productAllInfo.talkFlag = 0;
        }

        return productAllInfo;
    }

    /**
     * Linear scan over the table. A null modelName returns false, since every stored name is
     * non-null and equals(null) is false; a null table would throw when its length is read.
     */
    private static boolean containsModel(String[] models, String modelName) {
        boolean result = false;
        for (int i = 0; i < models.length; i++) {
            String modelo = models[i];
            // The comparison is models[i].equals(modelName), so case and spaces must match
            // exactly: "fi9821e" or "FI9821E " finds nothing.
            if (modelo.equals(modelName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
