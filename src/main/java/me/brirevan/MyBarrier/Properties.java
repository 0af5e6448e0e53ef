/*
 * Reads and writes text files under plugins/MyBarrier relative to the working directory, one array
 * element per line. Load drops comment and empty lines and returns null when the plugin folder is
 * absent. Save overwrites the file, first making the folder and file when the folder is missing.
 * Both swallow IO errors, so a failed read yields the lines read so far and a failed write leaves
 * the file untouched or partly written.
 */
package me.brirevan.MyBarrier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles all file IO operations.
 */
public class Properties {

	private static String pluginName = "MyBarrier";
	private static String pluginFolder = "plugins";
	
	/**
	 * Loads a string array from file.
	 * @param fileName The file name.
	 * @return A new array.
	 * @see #Save(String, String[])
	 */
	public static String[] Load(String fileName) {
		// Only the folder is checked. A missing file makes FileReader throw, the catch absorbs it,
		// and an empty array is returned.
		if (Exist()) {

			List<String> results = new ArrayList<String>();

			try {
				FileReader fstream = new FileReader(pluginFolder + File.separator + pluginName + File.separator + fileName);
				BufferedReader in = new BufferedReader(fstream);
				String line = null;

				while ((line = in.readLine()) != null) {

					// Example: the lines #, an empty line and Key: 5 yield a one-element array.
					if (!line.startsWith("#") && !line.isEmpty()) {

						results.add(line);
					}
				}
				in.close();

			} catch (IOException e) {
			}

			return results.toArray(new String[results.size()]);

		} else {

			return null;
		}
	}

	/**
	 * Saves a string array to a file.
	 * @param fileName The file name.
	 * @param content Content as an array.
	 * @see #Load(String)
	 */
	public static void Save(String fileName, String[] content) {
		// FileWriter without append truncates, so the array replaces the whole file.
		if (Exist()) {

			try {

				FileWriter fstream = new FileWriter(pluginFolder + File.separator + pluginName + File.separator + fileName);
				BufferedWriter out = new BufferedWriter(fstream);

				for (String line : content) {

					// Every line ends with the platform line separator, the last one included.
					out.write(line + System.getProperty("line.separator"));
				}

				out.close();

			} catch (Exception e) {

			}
		} else {

			File folder = new File(pluginFolder + File.separator + pluginName);
			File file = new File(pluginFolder + File.separator + pluginName + File.separator + fileName);

			try {
				
				// mkdir makes only the last directory, so plugins must already exist; its result
				// is not checked.
				folder.mkdir();				
				file.createNewFile();
				FileWriter fstream = new FileWriter(pluginFolder + File.separator + pluginName + File.separator + fileName);
				BufferedWriter out = new BufferedWriter(fstream);

				// A null content array throws here after the file has been created, and the catch
				// leaves the file empty.
				for (String line : content) {

					out.write(line + System.getProperty("line.separator"));
				}

				out.close();

			} catch (Exception e) {

			}

		}
	}

	public static boolean Exist() {
		File folder = new File(pluginFolder + File.separator + pluginName);

		if (folder.exists() && folder.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean Exist(String fileName) {

		File file = new File(pluginFolder + File.separator + pluginName + File.separator + fileName);
		// A directory of the same name counts as not existing.
		if (file.exists() && !file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

}
