/*
 * Stand-in for the nend SDK's advertising-id listener, which GaidTracker implements.
 */
package net.nend.support;

interface GaidListener {
    void onGaidReceived(String gaid);
}
