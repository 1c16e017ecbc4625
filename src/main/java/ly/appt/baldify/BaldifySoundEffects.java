/*
 * Maps a sound number to a raw audio resource and plays it through SoundEffects.playSound, passing
 * the number and the long flag along.
 */
package ly.appt.baldify;

import ly.appt.ApptlyApplication;
import ly.appt.SoundEffects;

public class BaldifySoundEffects extends SoundEffects {
	public static void makeSound(int num, boolean long_sound) {
		// Zero marks an unmatched number, so any number without a case plays nothing.
		int resID = 0;
		switch (num) {
		case 2:
			resID = R.raw.geppu2;
			break;
		case 3:
			resID = R.raw.o2sigh22050m;
			break;
		case 4:
			resID = R.raw.yawnsm;
			break;
		case 5:
			resID = R.raw.onara;
			break;
		case 6:
			resID = R.raw.o2cough22050m;
			break;
		case 7:
			resID = R.raw.o2clear_throat22050m;
			break;
		case 8:
			resID = R.raw.efct_out22050m;
			break;
		case 9:
			resID = R.raw.efct_in22050m;
			break;
		case 10:
			resID = R.raw.efct_ufat22050m;
			break;
		case 11:
			resID = R.raw.forehead22050m;
			break;
		case 46:
			resID = R.raw.sneeze22050m;
			break;
		}
		if (resID != 0) {
			SoundEffects.playSound(ApptlyApplication.context(), resID, num, long_sound);
		}
	}

}
