/*
 * Multimedia entry that reports MultimediaInfoType.AUDIO as its type, so audio handling applies to
 * it.
 */
package com.nd.android.u.publicNumber.ui.bean;

public class AudioMultimediaInfo extends MultimediaInfo{

	@Override
	public int getType() {
		return MultimediaInfoType.AUDIO;
	}


}
