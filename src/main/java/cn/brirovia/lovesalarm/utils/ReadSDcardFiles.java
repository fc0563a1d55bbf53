package cn.brirovia.lovesalarm.utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Recursively collects files under path whose names end with fileType.
 */
public class ReadSDcardFiles {
	

	
	private ArrayList<File> file2 = null;
	private ArrayList<File> file3 = new ArrayList<File>();
	
	private String fileType = "";
	private String path = "";
	
	public ReadSDcardFiles(String fileType, String path) {
		this.fileType = fileType;
		this.path = path;
	}
	
	/**
	 * Walks one directory level per call. The children of every directory in list become the next
	 * level in file2, and matching plain files go to file3.
	 */
	private void collectMatchingFiles(ArrayList<File> list){
		if(file2 != null)
			file2 = null;
		file2 = new ArrayList<File>();
		for (File file : list) {
			File f = file.getAbsoluteFile();
			if (f.isDirectory()) {
				File ff = new File(f.toString() + File.separator);
				File F[] = ff.listFiles();
				if (F != null) {
					for (int i = 0; i < F.length; i++) {
						file2.add(F[i]);
					}
				}
			} else {
				// An empty fileType matches every file.
				if (f.toString().endsWith(fileType)) {
					file3.add(f);
				}
			}
		}
		if(file2.size()>0){
			collectMatchingFiles(file2);
		}
	}
	

	
	/**
	 * Returns null when path cannot be listed. Matches build up in file3 across calls on the same
	 * instance.
	 */
	public ArrayList<File> getAllFiles(){
		File file = new File(path);
		File files[] = file.listFiles();
		ArrayList<File>f = new ArrayList<File>();
		if(files != null){
		for(File dd : files){
			f.add(dd);
		}		
		getFiles(f);
		return file3;
		}else{
			return null;
		}
	}
	
	private void getFiles(ArrayList<File> list) {
		collectMatchingFiles(list);
	}
	
	public String getFilePath(String name){
		String s = null;
		ArrayList<File> yy = getAllFiles();
		if(yy == null){
			return null;
		}
		for(File ss : yy){
			  s = ss.toString();
			  String[] zz = s.split("/");
			  // Compares only the last "/"-separated segment. The first match in walk order wins.
			  if(name.equals(zz[zz.length-1])){
				  return s;
			  }
		}
		return null;
	}
	
	

}
