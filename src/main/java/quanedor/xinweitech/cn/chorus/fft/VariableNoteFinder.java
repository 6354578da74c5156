/*
 * Builds an equal-tempered table from the reference pitch A and maps a frequency to its nearest
 * note. The constructor fills 101 rows of frequency string and note name, and getIndex and getNote
 * scan rows 1 to 100 for the closest frequency, keeping the lower row on a tie.
 */
package quanedor.xinweitech.cn.chorus.fft;

public class VariableNoteFinder {
	
	String [][] freqArray;	
	String[] notes;
	int freqArrayLength = 100;
	public VariableNoteFinder( int A) {
		freqArray = new String[freqArrayLength+1][2];		
		notes = new String[]{"G#/Ab","A","A#/Bb","B","C","C#/Db","D","D#/Eb","E","F", "F#/Gb","G"};
		populateArray(A);
	}
	
	public String findNote(int index) {
		index = index%12;
		String temp = "N/A";
		for (int i=0;i<notes.length;i++) {
			if (index==i)
				temp = notes[i];
		}
		return temp;
	}
	
	public int getIndex(int note) {
		double min = 100000;
		int ind = 1;
		for (int i=1;i<=freqArrayLength;i++) {
			if (Math.abs(note-Double.parseDouble(freqArray[i][0]))<min) {
				min = Math.abs(note-Double.parseDouble(freqArray[i][0]));
				ind = i;
			}
		}
		return (ind)%12;
	}
	public String getNote(int note) {
		double min = 100000; 
		int ind = 1;
		for (int i=1;i<=freqArrayLength;i++) {
			if (Math.abs(note-Double.parseDouble(freqArray[i][0]))<min) {
				min = Math.abs(note-Double.parseDouble(freqArray[i][0]));
				ind = i;
			}
		}
		// Zero input returns N/A instead of the nearest row's name.
		if (note == 0)
			return "N/A";
		else
			return freqArray[ind][1];
	}
	
	public void populateArray(double A) {
		for (int i=0;i<=freqArrayLength;i++) {
			// Row 49 equals A. With A=440, row 52 is 440*2^(3/12) ≈ 523.25 and is named C, since
			// 52%12 is 4.
			freqArray[i][0] = Double.toString(A*(Math.pow(2, (double)(i-49)/12)));
			freqArray[i][1] = findNote(i);
		}
	}
}
