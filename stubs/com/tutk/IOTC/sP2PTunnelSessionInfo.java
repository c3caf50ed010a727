// Stand-in for the P2P tunnel SDK's session-information type (com.tutk.IOTC), which no package
// registry serves. The app only names it in the tunnel callback's signature and reads nothing from it.
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo {
}
