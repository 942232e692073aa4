/*
 * Presets messageContentType to 3 at construction; all other behaviour comes from the person
 * message.
 */
package com.nd.android.u.bean4xy;

/**
 * The voice attached to a flower thank-you: a person audio message used to fetch and play the file.
 */
public class DisplayMessage_FlowerAudio extends DisplayMessage_Person {

	public DisplayMessage_FlowerAudio() {
		super();
		messageContentType = 3;
	}
}
