package com.mitatia.rgs.common.tools;

import com.mitatia.rgs.common.util.CompactReader;

import java.io.FileReader;
import java.io.FileWriter;

public class InflateCompactText {
	/**
	 * Program usage: InflateCompactText &lt;input-file&gt; &lt;output-file&gt;<BR>
	 * <BR>
	 * This program reads the input file through a CompactReader and writes the
	 * characters it returns to the output file.
	 * 
	 * See: {@link com.mitatia.rgs.common.util.CompactReader}
	 */
	private InflateCompactText() {
	}

	public static void main(String[] args) {
		try {
			if (args.length != 2) {
				System.out.println("Input and Output required.");
				return;
			}
			
			{
				FileReader lFileReader = new FileReader(args[0]);
      	CompactReader lReader = new CompactReader(lFileReader);
				FileWriter lWriter = new FileWriter(args[1]);
      	
				int c;
				
				// read() returns an int so that -1 marks end of input apart from any character;
				// the cast to char happens only after that check.
				while ((c = lReader.read()) != -1) {
					lWriter.write((char)c);
				}
				lReader.close();
				lFileReader.close();
				
				// FileWriter buffers its output, so the file may be incomplete until this close
				// flushes it.
				lWriter.close();

			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

}
