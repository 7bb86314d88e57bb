/*
 * Finds the game profile folders under the user's default documents directory, lists the named
 * actionmaps XML variants in a profile, and switches which variant is active. A variant's active
 * state lives only in its file name, as the prefix "active_". Its name is the text between
 * "actionmaps_" and ".xml", and ActionmapsFile equality compares only that name. Activating a
 * variant renames files so that only the chosen one keeps the prefix. It then copies that file
 * over the profile's actionmaps.xml and copies the joystick cfg of the same name over
 * joystick.cfg. performFirstTimeActionmapsOps seeds a profile by copying actionmaps.xml into an
 * active "original" variant.
 */
package garrorio.model;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;

public class ActionmapsFileModel {

	/**
	 * Paths in this class are built by joining strings with this separator rather than by File's
	 * parent/child constructors.
	 */
	public static final String sep = System.getProperties().getProperty(
			"file.separator");

	/**
	 * Relative path that getMWLLDocumentsFolder appends to the default documents directory.
	 */
	public static final String MWLL_PROFILES_LOCATION = "My Games"
			+ sep + "Crysis" + sep + "Profiles";

	/**
	 * Always joined to the rest of a file name with "_", so stripping it removes its length plus
	 * one character.
	 */
	public static final String ACTIVE_PREPEND = "active" ;
	public static final String ACTIONMAPS = "actionmaps" ;
	public static final String JOYSTICK = "joystick" ;
	public static final String ORIGINAL = "original" ;
	public static final String XML_EXTENSION = ".xml" ;
	public static final String CFG_EXTENSION = ".cfg" ;

	/**
	 * back up the profile's actionmaps.xml as the active "original" actionmaps
	 * and return it, if the backup exists.
	 * @param profileDir
	 * @return
	 */
	public static List<ActionmapsFile> performFirstTimeActionmapsOps(File profileDir) {

		// Capacity is one because at most the single "original" backup is ever added.
		List<ActionmapsFile> actionmaps = new ArrayList<ActionmapsFile>(1) ;

		if (profileDir == null) {
			return actionmaps ;
		}

		File origActionmapsFile = new File(profileDir, ACTIONMAPS +
				XML_EXTENSION) ;

		// With no actionmaps.xml in the profile, nothing is copied and the list comes back empty.
		if (origActionmapsFile.exists()) {
			// backup to original
			File newActionmapsFile = new File(profileDir, createActionmapsFileName(true, ORIGINAL)) ;

			// A failed copy is only printed; the exists check below decides the result, so a
			// backup left by an earlier run is still returned.
			try {
				FileCopy.copy(origActionmapsFile.getAbsolutePath(), newActionmapsFile.getAbsolutePath()) ;
			} catch (Exception e) {
				e.printStackTrace() ;
			}

			if (newActionmapsFile.exists()) {
				actionmaps.add(new ActionmapsFile(newActionmapsFile)) ;
			}
		}

		return actionmaps ;

	}

	/**
	 * create actionmaps xml file name based on name and active status
	 * @param isActive
	 * @param name
	 * @return
	 */
	public static String createActionmapsFileName(boolean isActive, String name) {

		// Example: (false, "tank") gives "actionmaps_tank.xml" and (true, "tank") gives
		// "active_actionmaps_tank.xml".
		String fileName = "" ;

		if (isActive) {
			fileName += ACTIVE_PREPEND + "_";
		}

		fileName += ACTIONMAPS + "_" + name + XML_EXTENSION;

		return fileName ;

	}

	/**
	 * Matches the given variant against the profile's variants by name through equals, activates
	 * the match and deactivates every other prefixed file; if nothing matches, no copies run but
	 * other variants still lose their prefix. A null variant changes nothing.
	 */
	public static void setActiveActionmaps(ActionmapsFile actionmaps, File profileDir) {
		
		if (actionmaps == null) {
			return ;
		}
		
		List<ActionmapsFile> files = getProfileActionmapsFiles(profileDir) ;
		
		for (ActionmapsFile thisFile: files) {
			if (actionmaps.equals(thisFile)) {
				// set active
				String newFileName = thisFile.getFile().getName() ;
				// A file that is already active keeps its name rather than becoming
				// "active_active_...".
				if (!newFileName.startsWith(ACTIVE_PREPEND)) {
					newFileName = ACTIVE_PREPEND + "_" + newFileName ;
				}
				
				File newFile = new File(profileDir, newFileName) ;
				// The boolean result of renameTo is ignored; the copy below reads from the new
				// name.
				thisFile.getFile().renameTo(newFile) ;
				
				// copy over to actionmaps.xml
				try {
					FileCopy.copy(newFile.getAbsolutePath(), new File(profileDir, 
							ACTIONMAPS + XML_EXTENSION).getAbsolutePath()) ;
				} catch (IOException ex) {
					ex.printStackTrace() ;
				}
				// sync joystick.cfg with same name
				try {
					// For a variant named "tank", joystick_tank.cfg is copied to joystick.cfg; a
					// copy error is only printed.
					FileCopy.copy(new File(profileDir, 
							JOYSTICK + "_" + thisFile.getActionmapsName() + CFG_EXTENSION).getAbsolutePath(), 
							new File(profileDir, JOYSTICK + CFG_EXTENSION).getAbsolutePath()) ;
				} catch (IOException ex) {
					ex.printStackTrace() ;
				}
			} else {
				// set inactive
				if (thisFile.getFile().getName().startsWith(ACTIVE_PREPEND)) {
					String newFileName = thisFile.getFile().getName() ;
					// Example: "active_actionmaps_tank.xml" becomes "actionmaps_tank.xml".
					newFileName = newFileName.substring(ACTIVE_PREPEND.length() + 1,
							newFileName.length()) ;
					thisFile.getFile().renameTo(new File(profileDir, newFileName)) ;
				}
			}
		}

	}

	/**
	 * get the actionmaps file which corresponds to the actionmapsName.
	 * @param actionmapsName
	 * @param profileDir
	 * @return
	 */
	public static ActionmapsFile getActionmapsFile(String actionmapsName, File profileDir) {
		
		// Returns the first variant whose parsed name matches, or null when none does.
		if (actionmapsName == null) {
			return null ;
		}
		
		List<ActionmapsFile> actionmaps = getProfileActionmapsFiles(profileDir) ;
		
		for (ActionmapsFile thisActionmaps: actionmaps) {
			if (actionmapsName.equals(thisActionmaps.getActionmapsName())) {
				return thisActionmaps ;
			}
		}
		return null ;
	}

	public static File getMWLLDocumentsFolder() {

		File documentsFolder = new JFileChooser().getFileSystemView().getDefaultDirectory() ;

		// Any missing, unreadable or failing lookup gives null, which getMWLLProfiles turns into
		// an empty list.
		try {
			File cryDoc = new File(documentsFolder + sep + MWLL_PROFILES_LOCATION) ;
			if (cryDoc.exists() && cryDoc.canRead()) {
				return cryDoc ;
			} else {
				return null ;
			}
		} catch (Exception e) {
			return null ;
		}

	}

	public static List<File> getMWLLProfiles() {

		File cryDocsFolder = getMWLLDocumentsFolder() ;

		if (cryDocsFolder == null) {
			return new ArrayList<File>(0) ;
		}

		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory() ;

			}
		} ;

		File[] profileDirs = cryDocsFolder.listFiles(fileFilter) ;

		List<File> profiles = new ArrayList<File>(profileDirs.length) ;

		for (File thisProfile : profileDirs) {
			// Only subdirectories are listed; the one named "default" is left out.
			if (!thisProfile.getName().equals("default")) { // ignore default profile
				profiles.add(thisProfile) ;
			}
		}

		return profiles ;

	}

	/**
	 * Collects every .xml file whose name contains "actionmaps" anywhere, except actionmaps.xml
	 * itself. A null profile gives an empty list.
	 */
	public static List<ActionmapsFile> getProfileActionmapsFiles(File profileDir) {

		List<ActionmapsFile> files = new ArrayList<ActionmapsFile>() ;

		if (profileDir == null) {
			return files ;
		}

		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {

				if (file.isDirectory()) {
					return false ;
				}
				if (!file.getName().endsWith(".xml")) {
					return false ;
				}
				return file.getName().contains(ACTIONMAPS) ;
			}
		} ;

		File[] fileArr = profileDir.listFiles(fileFilter) ;

		for (File thisFile : fileArr) {
			// exclude actionmaps.xml
			if (!thisFile.getName().equals(ACTIONMAPS + XML_EXTENSION)) {
				ActionmapsFile thisActionmaps = new ActionmapsFile(thisFile) ;
				files.add(thisActionmaps) ;
			}
		}

		return files ;

	}

	/**
	 * Wraps one variant file. isActive is read from the name prefix at construction; setActive
	 * changes only the flag, not the file. isModified is a flag that only callers set.
	 */
	public static class ActionmapsFile {

		private File actionmaps ;
		private boolean isActive = false ;
		private boolean isModified = false ;

		public boolean isModified() {
			return isModified;
		}

		/**
		 * Gives 0 when no file is wrapped.
		 */
		public long lastModified() {
			if (actionmaps != null) {
				return actionmaps.lastModified() ;
			} else {
				return 0 ;
			}
		}

		public void setModified(boolean isModified) {
			this.isModified = isModified;
		}

		public ActionmapsFile(File actionmaps) {
			this.actionmaps = actionmaps ;
			this.setActive(actionmaps != null && actionmaps.getName().startsWith(ACTIVE_PREPEND)) ;
		}

		public void setActive(boolean active) {
			this.isActive = active;
		}

		public boolean isActive() {
			return this.isActive ;
		}

		public File getFile() {
			return this.actionmaps ;
		}

		/**
		 * Example: "active_actionmaps_my_map.xml" skips "active" and "actionmaps", takes "my",
		 * then appends the untokenized rest "_map.xml", and cutting at ".xml" gives "my_map". A
		 * name lacking ".xml", or with nothing before it, gives "".
		 */
		public String getActionmapsName() {

			String name = "" ;

			if (actionmaps == null) {
				return name ;
			}

			StringTokenizer tk = new StringTokenizer(actionmaps.getName(), "_") ;

			while (tk.hasMoreTokens()) {
				String thisToken = tk.nextToken() ;
				if (ACTIVE_PREPEND.equals(thisToken) || ACTIONMAPS.equals(thisToken)) {
					continue ;
				}
				if (tk.hasMoreTokens()) {
					thisToken += tk.nextToken("") ; // the rest, for a name holding '_'
				}

				int extIndex = thisToken.indexOf(XML_EXTENSION) ;
				if (extIndex > 0) {
					name = thisToken.substring(0, extIndex) ; // removes .xml
				}
				break ;
			}
			return name ;
		}

		/**
		 * Only the parsed names are compared, so "active_actionmaps_x.xml" equals
		 * "actionmaps_x.xml".
		 */
		public boolean equals(Object object) {
			if (object != null && object instanceof ActionmapsFile) {
				return ((ActionmapsFile)object).getActionmapsName().equals(
						this.getActionmapsName()) ;
			}
			return false ;
		}

		public String toString() {
			String str = getActionmapsName() ;
			// Example: an active "tank" variant prints as "tank (active)".
			if (this.isActive()) {
				str += " (active)" ;
			}
			return str ;
		}

	}

}
