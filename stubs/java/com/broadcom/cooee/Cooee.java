// Stand-in for the Cooee Wi-Fi set-up library (a radio broadcast that only a camera can hear): nothing is sent; each send takes the packet interval.
package com.broadcom.cooee;

public class Cooee {

    private static int packetInterval = 0;

    /** Milliseconds between two packets of a send. */
    public static void SetPacketInterval(int ms) {
        packetInterval = ms;
    }

    /** One round of the Wi-Fi name, password, phone address and camera id for the camera to pick up. */
    public static void send(String ssid, String password, int ipAddress, String uid) {
        try {
            Thread.sleep(Math.max(1, packetInterval));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
