/*
 * Reads the hardware addresses of the device's network interfaces into a map from interface name
 * to hex string. It then picks wlan0 first, eth0 second, and otherwise any other non-empty value.
 */
package com.garvotra.helper;

import com.garvotra.util.StringUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MAC ADDRESSを取得する
 */

public class MACAddressGetHelper {

    private static String getMacAddressString(){
        // getMacAddress returns null when enumerating the interfaces throws.
        Map<String, String> macAddressMap = getMacAddress();
        if(macAddressMap.get("wlan0") != null && !StringUtil.isEmpty(macAddressMap.get("wlan0"))) {
            return macAddressMap.get("wlan0");
        }else if(macAddressMap.get("eth0") != null && !StringUtil.isEmpty(macAddressMap.get("eth0"))){
            return macAddressMap.get("eth0");
        }else{
            // HashMap order is unspecified, so when neither wlan0 nor eth0 has a value, which
            // other interface wins is not fixed.
            for(Map.Entry<String,String > entry : macAddressMap.entrySet()){
                if(!StringUtil.isEmpty(entry.getValue())){
                    return entry.getValue();
                }
            }
        }
        // Reached when no interface has a non-empty address, including when the map is empty.
        return null;
    }

    private static Map<String, String> getMacAddress(){
        Map<String, String> macAddressMap = new HashMap<>();
        try {
            List<NetworkInterface> nifList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface nif : nifList){
                String name = nif.getName();
                if (name == null) continue;
                byte[] macAddress = nif.getHardwareAddress();
                // Interfaces that report no hardware address are skipped; an empty array would
                // store "", which the isEmpty checks above pass over.
                if (macAddress == null) continue;
                macAddressMap.put(name, getMacString(macAddress));
            }
        } catch (Exception e) {
            // Any failure discards the addresses gathered so far rather than returning a partial
            // map.
            return null;
        }
        return macAddressMap;
    }

    /**
     * MACアドレスを文字列に変換する。
     *
     * @param macAddress MACアドレス
     * @return 区切りなしの16進数の文字列
     */
    private static String getMacString(byte[] macAddress){
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < macAddress.length; ++i){
            // %02x prints each byte as two lowercase hex digits, with negative bytes shown
            // unsigned, so {0x00, 0x1A, (byte) 0xFF} becomes "001aff".
            builder.append(String.format("%02x", macAddress[i]));
        }
        return builder.toString();
    }
}
