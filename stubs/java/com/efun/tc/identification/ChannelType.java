/* Stand-in for the Efun Taiwan SDK's ChannelType: which payment the game uses. */
package com.efun.tc.identification;

public enum ChannelType {
	Efun_Efun, Efun_Google
}
