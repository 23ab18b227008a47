/*
 * Writes a file or directory tree into a zip archive at compression level 9, and extracts, opens
 * or lists the entries of an existing archive. zip names entries relative to the source's parent
 * folder and recurses through addEntryToZip. unzip streams each entry to disk after resolveEntry
 * has checked that its path stays inside the destination.
 */
package com.jalvanex.ithome.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * 压缩文件和文件夹
	 *
	 * @param srcFilePath 要压缩的文件或文件夹
	 * @param zipFilePath 压缩完成的zip路径
	 * @throws Exception
	 */
	public static void zip(String srcFilePath, String zipFilePath) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			//要压缩的文件夹
			File file = new File(srcFilePath);

			// Using the parent folder as base makes entry names start with the source's own name.
			// Zipping /a/b gives entries such as b/c.txt, not absolute paths.
			addEntryToZip(file.getAbsoluteFile().getParent() + File.separator, file.getName(), out);

			out.finish();
		} finally {
			out.close();
		}

	}

	private static void addEntryToZip(String baseDir, String fileName, ZipOutputStream out) throws Exception {

		if (out == null) return;

		//设置最高的压缩比例（0-9）
		int level = 9;
		out.setLevel(level);
		File file = new File(baseDir + fileName);
		if (file.isFile()) {
			ZipEntry entry = new ZipEntry(fileName);
			FileInputStream in = new FileInputStream(file);
			try {
				out.putNextEntry(entry);

				int len;
				byte[] buffer = new byte[4096];

				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.closeEntry();
			} finally {
				in.close();
			}

		} else {
			String[] fileList = file.list();

			//空文件夹也写入一个目录条目
			if (fileList.length <= 0) {
				ZipEntry entry = new ZipEntry(fileName + File.separator);
				out.putNextEntry(entry);
				out.closeEntry();
			}

			//子文件递归
			for (int i = 0; i < fileList.length; i++) {
				// Child names keep the path relative to baseDir, so nested entries read like
				// b/c/d.txt, joined with File.separator.
				addEntryToZip(baseDir, fileName + File.separator + fileList[i], out);
			}

		}
	}


	public static void unzip(String zipFilePath, String destDirPath) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			ZipEntry zipEntry;
			String szName = "";

			while ((zipEntry = in.getNextEntry()) != null) {

				szName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// Drops the trailing slash that marks a directory entry before resolving it.
					szName = szName.substring(0, szName.length() - 1);
					File folder = resolveEntry(destDirPath, szName);
					folder.mkdirs();
				} else {
					File file = resolveEntry(destDirPath, szName);
					File parentFile = file.getParentFile();
					// Parents are created because an archive may hold files without separate
					// entries for their folders.
					if (!parentFile.exists()) parentFile.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						int len;
						byte[] buffer = new byte[1024];
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.flush();
					} finally {
						out.close();
					}
				}

			}
		} finally {
			in.close();
		}
	}

	/**
	 * Canonicalizes the destination and the target, and throws IOException unless the target is
	 * the destination itself or lies below it. Example: entry ../x under /d resolves to /x, which
	 * does not start with /d/, so it is rejected. The returned File keeps the uncanonicalized
	 * path.
	 */
	private static File resolveEntry(String destDirPath, String szName) throws IOException {
		File base = new File(destDirPath + File.separator).getCanonicalFile();
		File target = new File(destDirPath + File.separator + szName).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) basePath += File.separator;
		if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
			throw new IOException("Zip entry outside of target dir: " + szName);
		}
		return new File(destDirPath + File.separator + szName);
	}

	/**
	 * The returned stream owns the ZipFile and closes it on close, so the caller must close the
	 * stream. If getInputStream throws, for instance on the null that getEntry returns for a
	 * missing name, the file is closed before the exception is rethrown.
	 */
	public static InputStream openEntryStream(String zipFilePath, String entryName) throws Exception {
		final ZipFile file = new ZipFile(zipFilePath);
		try {
			ZipEntry entry = file.getEntry(entryName);
			return new FilterInputStream(file.getInputStream(entry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						file.close();
					}
				}
			};
		} catch (Exception e) {
			file.close();
			throw e;
		}
	}

	/**
	 * Returns relative File objects built from entry names, not files on disk. folder and files
	 * choose whether directory and file entries are included.
	 */
	public static List<File> listEntries(String zipFilePath, boolean folder, boolean files) throws Exception {
		List<File> fileList = new ArrayList<>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
		ZipEntry zipEntry;
		String szName = "";

		while ((zipEntry = in.getNextEntry()) != null) {
			File file;
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				//获取部件的文件夹名
				szName = szName.substring(0, szName.length() - 1);
				file = new File(szName);
				if (folder) fileList.add(file);
			} else {
				file = new File(szName);
				if (files) fileList.add(file);
			}
		}
		in.close();

		return fileList;
	}

}
