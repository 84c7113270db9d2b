/*
 * Holds the output file and the track name that ExportTask writes into the GPX name element.
 */
package com.mitenex.rallycomputer;

import java.io.File;

/**
 * What one export writes: the track's file and the name the track gets.
 */
class ExportRequest {

	final String fileName;
	final File file;

	ExportRequest(MainActivity activity, String fileName, File file) {
		this.fileName = fileName;
		this.file = file;
	}

}
