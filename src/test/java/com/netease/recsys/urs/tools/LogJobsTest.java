/*
 * Runs the two log tools end to end on small files in a temporary folder and checks the lines they
 * write. Each tool starts through runTool as its own java process, gets the input and output paths
 * as its only arguments, and must exit with status 0. Encrypted fields are checked with
 * UrsEncoder, so both tests rely on it round-tripping.
 */
package com.netease.recsys.urs.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.netease.recsys.urs.util.UrsEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the lines as UTF-8, one per line, into a file under the rule's folder, replacing any
	 * file of the same name.
	 */
	private File write(String name, String... lines) throws IOException {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file;
	}

	private List<String> read(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	// main ends in System.exit, so the tool runs in a child JVM as a user starts it
	private void runTool(Class<?> tool, File input, File output) throws Exception {
		// Uses the launcher of the JVM running the test, so the child gets the same runtime.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), tool.getName(),
				input.getPath(), output.getPath()).inheritIO().start();
		// waitFor blocks until the child exits; any nonzero status fails the test.
		assertEquals(0, p.waitFor());
	}

	@Test
	public void prepareEncryptsDeviceIdAndAccount() throws Exception {
		File raw = write("raw.log",
				"a\tb\tdev-1\talice@163.com\te\tf\tg\th\ti\tj",
				"short\tline",
				"k\tl\tdev-2\tbob@example.com\tm\tn\to\tp\tq\tr");
		File out = new File(tmp.getRoot(), "enc.log");
		runTool(PrepareEncryptLogJob.class, raw, out);
		List<String> lines = read(out);
		assertEquals(2, lines.size());
		String[][] expected = { { "a", "b", "dev-1", "alice", "e", "f", "g", "h", "i", "j" },
				{ "k", "l", "dev-2", "bob@example.com", "m", "n", "o", "p", "q", "r" } };
		for (int i = 0; i < 2; i++) {
			// Limit -1 keeps trailing empty fields, so a lost column changes the array length.
			String[] items = lines.get(i).split("\t", -1);
			items[2] = UrsEncoder.decrypt(items[2]);
			items[3] = UrsEncoder.decrypt(items[3]);
			assertArrayEquals(expected[i], items);
		}

		// A second run must write identical lines, so equal values must give equal tokens.
		runTool(PrepareEncryptLogJob.class, raw, out);
		assertEquals(lines, read(out));
	}

	@Test
	public void decodeWritesSelectedAccounts() throws Exception {
		File log = write("urs.log",
				"1," + UrsEncoder.encrypt("alice") + "_,x,y,25/10/2014",
				"2," + UrsEncoder.encrypt("bob@example.com") + "_,x,y,03/11/2014",
				"3," + UrsEncoder.encrypt("carol@sina.163.com") + "_,x,y,25/10/2014",
				"4," + UrsEncoder.encrypt("dave") + ",x,y,25/10/2014",
				"5," + UrsEncoder.encrypt("erin") + "_,x,y,15/10/2014",
				"6," + UrsEncoder.encrypt("frank") + "_,x");
		File out = new File(tmp.getRoot(), "out.txt");
		runTool(DecodeUrsLogJob.class, log, out);
		// Of six rows, only alice, shown with @163.com, and bob are expected.
		assertEquals(Arrays.asList("alice@163.com", "bob@example.com"), read(out));
	}
}
