package garrorio.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCopy {

	/**
	 * copy a file, replacing the target if it exists.
	 * @param fromPath
	 * @param toPath
	 * @throws IOException
	 */
	public static void copy(String fromPath, String toPath) throws IOException {
		Files.copy(new File(fromPath).toPath(), new File(toPath).toPath(),
				StandardCopyOption.REPLACE_EXISTING) ;
	}
}
