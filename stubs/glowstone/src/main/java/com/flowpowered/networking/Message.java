// Stand-in for flow-networking's Message: what a codec turns into bytes and back.
package com.flowpowered.networking;

public interface Message {
}
