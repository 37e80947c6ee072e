/* Stand-in for the iFlytek speech SDK's SpeechError (see SpeechSynthesizer). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
