/*
 * Rewrites a tab-separated log so that its third and fourth columns hold their UrsEncoder
 * ciphertexts, copying the other columns as they are. main takes input and output paths and runs
 * the job on a single-thread executor with a five-minute limit. run creates the output and the
 * shared writer, handleFile feeds each line to handleLine, and handleLine writes the rebuilt line
 * through that writer. An existing output file or an unwritable parent directory stops the job
 * before any reading.
 */
package com.netease.recsys.urs.tools;

import com.netease.recsys.urs.util.UrsEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PrepareEncryptLogJob implements Runnable {
	private File rawFile;
	private File outputFile;
	private OutputStreamWriter writer;
	
	@Override
	public void run() {
		
		if (outputFile.exists()) {
			System.err.println(String.format("File Already Exists : %s", outputFile.getPath()));
			return;
		}
		
		File outputDir = outputFile.getParentFile();
		if(outputDir != null) {
			if (!outputDir.exists() || !outputDir.isDirectory() || !outputDir.canWrite()) {
				System.err.println(String.format("Cannot Write File to %s", outputDir.getPath()));
				return;
			}
		}
		
		try {
			outputFile.createNewFile();
			writer = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");
			// If the input is missing, the output file is still created and left empty.
			if (rawFile != null && rawFile.exists()) {
				if (rawFile.isFile()) {
					handleFile(rawFile);
				}
				writer.flush();
			}
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handleFile(File file) {
		if (file == null || !file.exists() || !file.isFile())
			return;
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				handleLine(line);
			}
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	private void handleLine(String line) throws IOException {
		if (line == null || line.length() == 0)
			return;
		
		// The -1 limit keeps trailing empty columns, so positions are preserved; "a\tb\tc\td"
		// followed by six tabs yields ten items.
		String[] items = line.split("\t", -1);
		// Lines with fewer than ten columns are reported on stderr and left out of the output.
		if (items.length < 10) {
			System.err.println(String.format("Format error, line : %s", line));
			return;
		}
		
		String deviceid = items[2];
		String urs = items[3];

		// An empty value, or any encryption failure, gives "", so that column is blanked rather
		// than the line dropped; an account ending in "@163.com" loses that suffix before
		// encryption.
		String encodedDeviceid = UrsEncoder.encrypt(deviceid);
		items[2] = encodedDeviceid;
		
		String encodedUrs = UrsEncoder.encrypt(urs);
		items[3] = encodedUrs;
		
		StringBuilder sb = new StringBuilder("");
		for (String item : items) {
			if(sb.length() > 0)
				sb.append('\t');
			sb.append(item);
		}
		
		// Every written line ends with "\n", whatever line ending the input used.
		writer.write(sb.append("\n").toString());
	}
	
	

	public static void main(String[] args) {

		if (args.length < 2) {
			System.err.println("not enough args");
			System.exit(-1);
		}
		
		File rawFile = new File(args[0]);
		File outputFile = new File(args[1]);
		PrepareEncryptLogJob tool = new PrepareEncryptLogJob();
		tool.rawFile = rawFile;
		tool.outputFile = outputFile;
		
		long st = System.currentTimeMillis();
		
		ExecutorService es = Executors.newSingleThreadExecutor();
		Future<?> f = es.submit(tool);
		
		try {
			// The five-minute wait covers the whole file; on timeout the task is cancelled and the
			// process exits with -1.
			f.get(5, TimeUnit.MINUTES);
			long cost = System.currentTimeMillis() - st;
			System.err.println("total time cost: " + cost);
		} catch (Exception e) {
			e.printStackTrace();
			f.cancel(true);
			System.exit(-1);
		} finally {
			es.shutdown();
		}
		System.exit(0);
	}
}
