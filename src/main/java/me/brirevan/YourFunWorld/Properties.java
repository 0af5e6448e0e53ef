/*
 * Reads and writes plain-text line files kept in the folder plugins/MyBarrier, relative to the
 * working directory. Load returns a file's lines without comments or blanks. Save overwrites a
 * file with one line per array entry, creating the folder first when it is missing. The two Exist
 * overloads check for that folder and for a file inside it.
 */
package me.brirevan.YourFunWorld;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Properties
{
	private static String pluginName = "MyBarrier";
	private static String pluginFolder = "plugins";
	
	/**
	 * Returns null when the folder is missing. If the file is missing or reading fails, the
	 * IOException is caught and the lines gathered so far are returned, which may be an empty
	 * array.
	 */
	public static String[] Load( String fileName )
	{
		if( Exist() )
		{
			List<String> results = new ArrayList<String>();

			try 
			{    
				FileReader fstream = new FileReader( pluginFolder + File.separator + pluginName + File.separator + fileName );
				BufferedReader in = new BufferedReader( fstream );
				String line=null;
				
				while( ( line = in.readLine() ) != null )
				{
					// A line counts as a comment only if its very first character is '#', so "  #
					// note" is kept.
					if( !line.startsWith("#") && !line.isEmpty() )
					{
						results.add(line);
					}
				}
				in.close();
			}
			catch (IOException e) {}

			return results.toArray( new String[results.size()] );	
		}

		return null;
	}
	
	/**
	 * Content must not be null, and an existing file is truncated rather than appended to.
	 */
	public static void Save( String fileName, String[] content )
	{
		if( Exist() )
		{
			try
			{
				FileWriter fstream = new FileWriter( pluginFolder + File.separator + pluginName + File.separator + fileName );
				BufferedWriter out = new BufferedWriter( fstream );
				for (String line: content)
				{
					out.write( line + System.getProperty( "line.separator" ) );
				}
				out.close();
				return;
			}
			catch( Exception e ) {}		
		}
		else 
		{
			File Folder = new File( pluginFolder + File.separator + pluginName );
			File file = new File( pluginFolder + File.separator + pluginName + File.separator + fileName );
			
			try
			{
				// mkdir makes only the last folder, so this needs the plugins folder to exist
				// already.
				Folder.mkdir();
				file.createNewFile();
				FileWriter fstream = new FileWriter( pluginFolder + File.separator + pluginName + File.separator + fileName );
				BufferedWriter out = new BufferedWriter( fstream );
				for (String line: content)
				{
					out.write( line + System.getProperty( "line.separator" ) );
				}
				out.close();
				return;
			}
			catch( Exception e ) {}
		}
	}
	
	public static boolean Exist()
	{
		File Folder = new File( pluginFolder + File.separator + pluginName );
		if( Folder.exists() && Folder.isDirectory() )
		{
			return true;
		}

	return false;
	}
	
	/**
	 * Returns false when a directory has this name.
	 */
	public static boolean Exist( String fileName )
	{
		File file = new File( pluginFolder + File.separator + pluginName + File.separator + fileName );
		if( file.exists() && !file.isDirectory() )
		{
			return true;
		}

	return false;
	}
}
