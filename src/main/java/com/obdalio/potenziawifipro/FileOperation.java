/*
 * Reads, writes, checks and deletes small text files named relative to the external storage root.
 * The activity and the widget use it to share one flag, stored as the text "true" or "false". Each
 * method builds its File from the shared path prefix plus the given name. Reads and writes open
 * and close their own stream on every call, so the methods need no particular call order. I/O
 * failures come back as false or null instead of exceptions.
 */
package com.obdalio.potenziawifipro;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileOperation 
{
	File sdCard = Environment.getExternalStorageDirectory();
	String path=sdCard.getAbsolutePath()+"/";
	DataOutputStream dos;
	

       public boolean writeToFile(String dataLine, boolean accoda, boolean aggiungiritorno, String nomefile)
    {
    	boolean scrittura=true;
    	
    	// The newline goes before the data, so with accoda the text starts on a new row of the
    	// existing file; without accoda the file begins with an empty line.
    	if (aggiungiritorno){dataLine="\n"+dataLine;}
        {
            try 
            {
            	File f=new File(path+nomefile) ;
                // With accoda the file opens in append mode; otherwise FileOutputStream truncates
                // it, so the data replaces any earlier content.
                if (accoda) { dos = new DataOutputStream(new FileOutputStream(path+nomefile, true)); }
                else {dos = new DataOutputStream(new FileOutputStream(f));}
                // writeBytes keeps only the low byte of each char, so characters above 255 lose
                // their high byte; the finally closes the stream even when the write fails.
                try { dos.writeBytes(dataLine); } finally { dos.close(); }
            } 
            catch (FileNotFoundException e) 
            {
            	// scrittura stays true only if opening, writing and closing all succeed.
            	scrittura=false;
            } 
            catch (IOException e)
            {
            	scrittura=false;
            }
        }
    	return scrittura;
    }
    
    
    public String readFromFile(String nomefile)
    {
    	String DataLine=null;
    	
        try 
        {
        	File f=new File(path+nomefile);
            BufferedReader br = new BufferedReader( new InputStreamReader(new FileInputStream(f)));

            // Only the first line is read; the result is null for an empty file, and also when the
            // file cannot be opened or read.
            DataLine=br.readLine();
            br.close();
        } 
        catch (FileNotFoundException e) 
        {
        } 
        catch (IOException e)
        {
        }
    	return DataLine;
    }
    
    
    public boolean isFileExists(String nomefile)
    {
    	File file = new File(path+nomefile);
    	return file.exists();
    }

    
    public boolean deleteFile(String nomefile)
    {
    	File file = new File(path+nomefile);
    	// delete returns false both when the file is absent and when it cannot be removed.
    	return file.delete();
    }
  
	
}
