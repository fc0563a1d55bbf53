package cn.brirovia.lovesalarm.utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Recursively collects files under path whose names end with fileType.
 */
public class ReadSDcardFiles {
	

	
	private ArrayList<File> nextLevel = null;
	private ArrayList<File> matchingFiles = new ArrayList<File>();
	
	private String fileType = "";
	private String path = "";
	
	public ReadSDcardFiles(String fileType, String path) {
		this.fileType = fileType;
		this.path = path;
	}
	
	/**
	 * Walks one directory level per call. The children of every directory in list become the next
	 * level in nextLevel, and matching plain files go to matchingFiles.
	 */
	private void collectMatchingFiles(ArrayList<File> list){
		if(nextLevel != null)
			nextLevel = null;
		nextLevel = new ArrayList<File>();
		for (File file : list) {
			File absoluteFile = file.getAbsoluteFile();
			if (absoluteFile.isDirectory()) {
				File dir = new File(absoluteFile.toString() + File.separator);
				File children[] = dir.listFiles();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						nextLevel.add(children[i]);
					}
				}
			} else {
				// An empty fileType matches every file.
				if (absoluteFile.toString().endsWith(fileType)) {
					matchingFiles.add(absoluteFile);
				}
			}
		}
		if(nextLevel.size()>0){
			collectMatchingFiles(nextLevel);
		}
	}
	

	
	/**
	 * Returns null when path cannot be listed. Matches build up in matchingFiles across calls on the same
	 * instance.
	 */
	public ArrayList<File> getAllFiles(){
		File file = new File(path);
		File files[] = file.listFiles();
		ArrayList<File>topLevel = new ArrayList<File>();
		if(files != null){
		for(File child : files){
			topLevel.add(child);
		}		
		getFiles(topLevel);
		return matchingFiles;
		}else{
			return null;
		}
	}
	
	private void getFiles(ArrayList<File> list) {
		collectMatchingFiles(list);
	}
	
	public String getFilePath(String name){
		String filePath = null;
		ArrayList<File> allFiles = getAllFiles();
		if(allFiles == null){
			return null;
		}
		for(File file : allFiles){
			  filePath = file.toString();
			  String[] segments = filePath.split("/");
			  // Compares only the last "/"-separated segment. The first match in walk order wins.
			  if(name.equals(segments[segments.length-1])){
				  return filePath;
			  }
		}
		return null;
	}
	
	

}
