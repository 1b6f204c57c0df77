/*
 * Keeps a scanned document's working folders and a files.xml index of its pages, plus helpers that
 * decode, rotate, resize and copy JPEG images. createPictureDirectory builds or reuses a document
 * folder under XIPSGlobalVariables.cacheDir with original, cleaned and share subfolders, and seeds
 * a new folder's files.xml with an empty files root. Each page is a file element holding name and
 * order, optionally followed by noFlash, note or score. The append methods add entries or
 * children, the finders query with XPath, and deleteNode, rewriteNode, rearrangeOrder and
 * renameDocumentName walk the DOM by child position and rewrite the whole file. Calls are tied
 * together by static fields and by XIPSGlobalVariables.documentName and imageName, so
 * createDirectory or setPictureName must run before originalDir or pictureName are used, and most
 * XML methods find files.xml from the current imageName.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class Util {
	
	private static final String directoryName = "MobileLens";
	/**
	 * Extension appended to every name that setPictureName generates.
	 */
	private static final String pictureSuffixType = ".jpg";
	
	/**
	 * Tag used by most log calls here; the image helpers also log under other tags.
	 */
	public static String LOG_TAG = "com.mobilelens.android";
	
	/**
	 * Target path for the next captured picture inside originalDir; it is null until
	 * setPictureName runs, and that method does not create the file.
	 */
	private static File pictureName;
	/**
	 * Set only when createPictureDirectory starts a new document; the three fields below are its
	 * cleaned, share and notes subfolders in the external files area.
	 */
	private static File externalTempDir;
	private static File externalCleanDir;
	private static File externalShareDir;
	private static File externalNotesDir;
	/**
	 * Read and written only through the accessor pair below; nothing else in this class uses it.
	 */
	private static File prevPictureName;
	/**
	 * Scratch holder reassigned by several XML methods to the files.xml they are about to parse;
	 * it does not keep a value that callers can rely on between calls.
	 */
	private static File xmlFile;
	/**
	 * Prefix of generated picture names, giving names such as mobileLens followed by 14 timestamp
	 * digits and .jpg.
	 */
	private static String picturePrefix = "mobileLens";
	/**
	 * Subfolders of multishotTempDir, recomputed on every createPictureDirectory call.
	 */
	private static File originalDir;
	private static File cleanedDir;
	private static File shareDir;
	private static File mobilelensTempDir;
	/**
	 * Folder of the current document under cacheDir; a null value makes createPictureDirectory
	 * start a new timestamped document.
	 */
	private static File multishotTempDir;
	private static File documentThumbnail;

	public static File getPrevPictureName() {
		return prevPictureName;
	}

	public static void setPrevPictureName(File prevPictureName) {
		Util.prevPictureName = prevPictureName;
	}

	/**
	 * Resolves the current document folder and makes sure it and its subfolders exist. Errors are
	 * printed and swallowed, so callers continue with whatever fields were assigned before the
	 * failure.
	 */
	public static void createPictureDirectory() {
		
		
		try {
			
			File cacheDir = XIPSGlobalVariables.cacheDir;
			// Only a null field starts a new document; when createDirectory or setPictureName has
			// pointed it at an existing documentName, the external folders are neither created nor
			// reassigned.
			if(multishotTempDir == null) {
			// One timestamp names both the cache folder and the external folder so the two stay
			// paired, e.g. "Doc" followed by 14 digits in each place; two calls within the same
			// second produce the same name.
			String genName = generateTimeStamp();
			multishotTempDir = new File(cacheDir, "Doc" + genName);
			
			//	generate the external directories and set them on the static fields

				File fileDir = XIPSGlobalVariables.externalCacheDir;
				// The external files root comes from replacing every "cache" in the external cache
				// path with "Files", so a path ending in .../cache becomes .../Files.
				File extFilesDir = new File(fileDir.getAbsolutePath().replace("cache", "Files"));
				if(!extFilesDir.exists()) {
					// mkdir creates a single level, so the parent of the external cache folder
					// must already exist.
					extFilesDir.mkdir();
					
				}
				externalTempDir = new File(extFilesDir, "Doc"+genName);
				if(!externalTempDir.exists()) {
					
					externalTempDir.mkdir();
					// The second argument true limits write and read permission to the owner.
					externalTempDir.setWritable(true, true);
					externalTempDir.setReadable(true, true);
				}
				
				
				// These three subfolders exist only on the external side; the cache side gets
				// original, cleaned and share below.
				externalCleanDir = new File(externalTempDir, "cleaned");
				externalShareDir = new File(externalTempDir, "share");
				externalNotesDir = new File(externalTempDir, "notes");
				
				if(!externalCleanDir.exists()) {
					externalCleanDir.mkdir();
					externalCleanDir.setWritable(true, true);
					externalCleanDir.setReadable(true, true);
				}
				
				if(!externalShareDir.exists()) {
					externalShareDir.mkdir();
					externalShareDir.setWritable(true, true);
					externalShareDir.setReadable(true, true);
				}
				
				if(!externalNotesDir.exists()) {
					externalNotesDir.mkdir();
					externalNotesDir.setWritable(true, true);
					externalNotesDir.setReadable(true, true);
					
				}
				
		}
		// Runs for reused folders too, but files.xml is created and seeded only when the folder
		// itself is new; an existing folder that lacks files.xml stays without one.
		if(!multishotTempDir.exists()) {
				
				multishotTempDir.mkdir();
				multishotTempDir.setWritable(true, true);
				multishotTempDir.setReadable(true, true);
				
				// create xml file
				File newXmlFile = new File(multishotTempDir, "files.xml");
				newXmlFile.createNewFile();
				// Writing an empty files root here gives later parse and append calls a root
				// element to attach file entries to.
				writeInitialTag(newXmlFile);
			}
		
		// Recomputed on every call so the fields follow whichever document multishotTempDir now
		// points at.
		cleanedDir = new File(multishotTempDir, "cleaned");
		originalDir = new File(multishotTempDir, "original");
		shareDir = new File(multishotTempDir, "share");
		Log.i(LOG_TAG, "cleanedDir " +cleanedDir.getAbsolutePath() );
		Log.i(LOG_TAG, "originalDir " +originalDir.getAbsolutePath() );
		Log.i(LOG_TAG, "shareDir " +shareDir.getAbsolutePath() );
		if(!cleanedDir.exists()) {
			cleanedDir.mkdir();
			cleanedDir.setWritable(true, true);
			cleanedDir.setReadable(true, true);
		}
		if(!originalDir.exists()) {
			
			originalDir.mkdir();
			originalDir.setWritable(true, true);
			originalDir.setReadable(true, true);
		}
		if(!shareDir.exists()) {
			shareDir.mkdir();
			shareDir.setWritable(true, true);
			shareDir.setReadable(true, true);
		}
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Writes an XML declaration and an empty files element into the given file, replacing any
	 * content. The markup is built in a StringWriter and then written as bytes in one go; failures
	 * are printed and leave the file possibly empty, which makes later parse calls fail.
	 */
	private static void writeInitialTag(File xmlFile) {
		
		try {
			FileOutputStream fout = new FileOutputStream(xmlFile);

				 XmlSerializer serializer = Xml.newSerializer();

				 StringWriter writer = new StringWriter();

				 serializer.setOutput(writer);

				 // true marks the document as standalone in the declaration.
				 serializer.startDocument("UTF-8", true);

				 serializer.startTag(null, "files");
				
				 serializer.endTag(null, "files");

				 serializer.endDocument();

				 serializer.flush();
				 
				 fout.write(writer.toString().getBytes());
				 
				 fout.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return;
	}

	public static File getPictureName() {
		return pictureName;
	}
	
	/**
	 * Points multishotTempDir at cacheDir/documentName when documentName is set to a non-empty
	 * value, otherwise clears it so createPictureDirectory starts a new document. Afterwards
	 * documentName is rewritten to the folder's last path segment, so a freshly created document
	 * leaves its "Doc" plus timestamp name there for later calls.
	 */
	public static void createDirectory() {
		
		Log.i(LOG_TAG, "" + XIPSGlobalVariables.imageName + " in util ");
		if(XIPSGlobalVariables.documentName != null) {
			
			if(XIPSGlobalVariables.documentName != "") {
				
				Log.i(LOG_TAG, "not empty in util");
				Log.i(LOG_TAG, "File path in util " + XIPSGlobalVariables.cacheDir + "/" + XIPSGlobalVariables.documentName);
				multishotTempDir = new File(XIPSGlobalVariables.cacheDir + "/" + XIPSGlobalVariables.documentName);
			} else {
				multishotTempDir = null;
			}
		} else {
			multishotTempDir = null;
		}
		createPictureDirectory();
		Log.i(LOG_TAG, "multishotTempDir abs path in util " + multishotTempDir.getAbsolutePath());
		// Splitting on "/" and taking the last element yields the folder name, e.g. .../cache/Doc1
		// gives Doc1.
		String[] splittedstring = multishotTempDir.getAbsolutePath().split("/");
		XIPSGlobalVariables.documentName = splittedstring[splittedstring.length - 1];
	}
	
	/**
	 * Does the same folder resolution as createDirectory, then prepares a new timestamped picture
	 * path in originalDir. Only the File object is built; setReadable and setWritable on a path
	 * that does not exist yet change nothing and return false, and the logged isFile value is
	 * false.
	 */
	public static void setPictureName() {
		
		Log.i(LOG_TAG, "" + XIPSGlobalVariables.imageName + " in util ");
		if(XIPSGlobalVariables.documentName != null) {
			
			if(XIPSGlobalVariables.documentName != "") {
				
				Log.i(LOG_TAG, "not empty in util");
				Log.i(LOG_TAG, "File path in util " + XIPSGlobalVariables.cacheDir + "/" + XIPSGlobalVariables.documentName);
				multishotTempDir = new File(XIPSGlobalVariables.cacheDir + "/" + XIPSGlobalVariables.documentName);
			} else {
				multishotTempDir = null;
			}
		} else {
			multishotTempDir = null;
		}
		createPictureDirectory();
		Log.i(LOG_TAG, "multishotTempDir abs path in util " + multishotTempDir.getAbsolutePath());
		String[] splittedstring = multishotTempDir.getAbsolutePath().split("/");
		XIPSGlobalVariables.documentName = splittedstring[splittedstring.length - 1];
		Log.i(LOG_TAG, "documentName in util -- " +  XIPSGlobalVariables.documentName);
		//Adding timestamp to avoid image file name clash
				String generatedName =  picturePrefix + generateTimeStamp() + pictureSuffixType;
				Log.i(LOG_TAG, "generated file name " + generatedName);
				pictureName = new File(	originalDir,generatedName);
				pictureName.setReadable(true, true);
				pictureName.setWritable(true, true);
				Log.i(LOG_TAG, "Is file value :: " + pictureName.isFile());
				
				Log.i(LOG_TAG, "File path in util :::" + pictureName.getAbsolutePath());
		
	}

	/**
	 * Formats the current time as yyyyMMddHHmmss, 14 digits, in the default time zone; it names
	 * document folders and pictures.
	 */
	public static String generateTimeStamp() {
		Date date = new Date();
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
	
	/**
	 * Returns the path with its last segment removed, e.g. /c/Doc1/cleaned/p.jpg gives
	 * /c/Doc1/cleaned. A path without "/" comes back unchanged because the "/"+name text is not
	 * found.
	 */
	public static String getDirectoryPathFromFileName(String imagePath) {
		
		String[] splittedstring = imagePath.split("/");
		String fileName = splittedstring[splittedstring.length - 1];
		Log.i(LOG_TAG, "file path " + imagePath);
		String dirPath = imagePath.replace("/"+fileName, "");
		Log.i(LOG_TAG, "dirPath " + dirPath);
		return dirPath;
	}
	
	/**
	 * Appends one page entry to the document that owns filePath, giving it the next order after
	 * the counted pages. The document folder is found by mapping the image folder to original and
	 * then stripping that word: /c/Doc1/cleaned/p.jpg becomes /c/Doc1/original, then /c/Doc1/. All
	 * checked exceptions reach the caller.
	 */
	public static void appendFiletoXml(String filePath, String noFlashPath) throws ParserConfigurationException, SAXException, IOException, TransformerException {
		
		String xmlFileDirectory = getDirectoryPathFromFileName(filePath).replace("cleaned", "original");
		File dir = new File(xmlFileDirectory);
		
		Log.i(LOG_TAG, "getDirectoryPathFromFileName in util " + xmlFileDirectory);
		xmlFile = new File(xmlFileDirectory.replace("original", ""));
		File newDocument = new File(xmlFileDirectory.replace("original", ""));
		xmlFile = xmlFileFromDocument(newDocument);
		
		// findNumberOfFiles looks in cacheDir/<name>, so the document folder must sit directly
		// under cacheDir; with three counted pages the new entry gets order 4, and entries with
		// order 997 or higher do not raise the count.
		int order = findNumberOfFiles(newDocument.getName());
		String stringOrder = String.valueOf(order + 1);
		Log.i(LOG_TAG, "order in append file to xml" + stringOrder);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	         Document doc = dBuilder.parse(xmlFile);
	         Node rootElement = doc.getFirstChild();
	         Element fileElement = doc.createElement("file");
	         Element nameElement = doc.createElement("name");
	         nameElement.appendChild(doc.createTextNode(filePath));
	         fileElement.appendChild(nameElement);
	         Element orderElement = doc.createElement("order");
	         orderElement.appendChild(doc.createTextNode(stringOrder));
	         fileElement.appendChild(orderElement);
	         
	         // noFlashPath must not be null; an empty string simply leaves out the noFlash child.
	         if(!noFlashPath.equalsIgnoreCase("")) {
	        	 
	        	 Element noFlashElement = doc.createElement("noFlash");
	        	 noFlashElement.appendChild(doc.createTextNode(noFlashPath));
		         fileElement.appendChild(noFlashElement);
	         }
	         
	         // getFirstChild is the files root as long as nothing such as a comment precedes it in
	         // the file.
	         rootElement.appendChild(fileElement);
	         DOMSource source = new DOMSource(doc);
	         Transformer transformer = TransformerFactory.newInstance().newTransformer();
	         // Opening the stream truncates files.xml before the new tree is written; the default
	         // Transformer output has no indentation, so no whitespace text nodes appear between
	         // elements, which the position-based walks below depend on.
	         FileOutputStream os = new FileOutputStream(xmlFile);
	         
	         StreamResult result = new StreamResult(os);
	         transformer.transform(source, result);
		
	}
	
	/**
	 * Returns the text of the name, note or score child of the entry with the given order, or ""
	 * when nothing matches or anything fails. imageName must not be null, because the first path
	 * lookup runs outside the try.
	 */
	public static String findFileByOrder(int order, String imageType) {
		
		Log.i(LOG_TAG, "imagePath  in find path by order  " + order);
		
			
		 DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        domFactory.setNamespaceAware(true);
	        String filePath = "";
	     String pathString = "";
	        // The first candidate swaps the image's cleaned folder for files.xml, e.g.
	        // /c/Doc1/cleaned/p.jpg gives /c/Doc1/files.xml; a non-empty documentName below
	        // overrides it, so documentName wins when both are set.
	        if(XIPSGlobalVariables.imageName != "") {
	    		
	    		Log.i(LOG_TAG, "XIPSGlobalVariables.imageName in find path  " + XIPSGlobalVariables.imageName);
	    		String xmlFileDirectory = getDirectoryPathFromFileName(XIPSGlobalVariables.imageName);
	    		pathString = xmlFileDirectory.replace("cleaned", "files.xml");
	    	}
	    	if(XIPSGlobalVariables.documentName != "") {
	    		
	    		pathString = XIPSGlobalVariables.cacheDir.getAbsolutePath() + "/" + XIPSGlobalVariables.documentName + "/files.xml";
	    		
	    	}
	    		
	        
	        try {
	            DocumentBuilder builder = domFactory.newDocumentBuilder();
	            Log.i(LOG_TAG, "xmlPath in find path " + pathString);
	            Document doc = builder.parse(new File(pathString));
	            Log.i(LOG_TAG, "doc in find path " + doc);
	            XPath xpath = XPathFactory.newInstance().newXPath();
	            Log.i(LOG_TAG, "xpath in find path " + xpath);
	            String expr = "";
	            // Any imageType other than the three values leaves expr empty; compiling it throws
	            // and the method returns "".
	            if(imageType.equalsIgnoreCase("filePath")) {
	            	
	            	// XPath compares order numerically, so an order text such as 03 also matches
	            	// 3.
	            	expr = "//files/file[order=" +String.valueOf(order) + "]/name/text()";
	            }
	            if(imageType.equalsIgnoreCase("note")) {
	            	
	            	expr = "//files/file[order=" +String.valueOf(order) + "]/note/text()";
	            }
	            
	            if(imageType.equalsIgnoreCase("score")) {
	            	
	            	expr = "//files/file[order=" +String.valueOf(order) + "]/score/text()";
	            }
	            NodeList nodes = (NodeList) xpath.compile(expr).evaluate(
		                doc, XPathConstants.NODESET);
	           
	            
	            Log.i(LOG_TAG, "nodes.getLength() -- " + nodes.getLength());
	            // With several matching entries the last one in document order is returned.
	            for (int i = 0; i < nodes.getLength(); i++) {
	            	
	                Log.i(LOG_TAG, nodes.item(i).getNodeValue());
	                filePath = nodes.item(i).getNodeValue();
	                
	                
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            
	            }
	        return filePath;
		
	}
	
	/**
	 * Removes the entry with the given order and moves later pages down by one. For orders 1, 2,
	 * 3, 4, 999, deleting 2 leaves 1, 2, 3, 999. files.xml is found in imageName's folder with
	 * "cleaned" removed, e.g. /c/Doc1/cleaned/p.jpg gives /c/Doc1/. Every exception is swallowed
	 * without a log.
	 */
	public static void deleteNode(int order) {
		
		try {
			// create a DocumentBuilderFactory object with default configuration
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			// create a DocumentBuilder 
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc;
			String xmlFileDirectory = getDirectoryPathFromFileName(XIPSGlobalVariables.imageName).replace("cleaned", "");
			File xmlFileDir = new File(xmlFileDirectory);
			File documentXmlFile = xmlFileFromDocument(xmlFileDir);
				doc = db.parse(documentXmlFile);
			
			
			//get root element
			Node  topElement = doc.getFirstChild();
			
			
			//retrieve files list
			NodeList filesList = topElement.getChildNodes();
			Log.i(LOG_TAG, "filesList " + filesList.getLength());
			for(int i=0; i<filesList.getLength(); i++) {
					Node fileEntry = filesList.item(i);
					// item(1) is the order element because entries are written as name then order
					// with no whitespace between children; a non-numeric order text makes parseInt
					// throw and nothing is written.
					Node orderNode = fileEntry.getChildNodes().item(1);
					String orderString = orderNode.getTextContent();
					Log.i(LOG_TAG, "order   " + orderString);
					int orderInt = Integer.parseInt(orderString);
					Log.i(LOG_TAG, "orderInt " + orderInt);
				
				
					if(orderInt == order) {
						
						fileEntry.getParentNode().removeChild(fileEntry);
						doc.normalize();
						// the live list shifted down, so revisit this index
						i--;
					}
					
					// Orders 998 and 999 keep their values; findNumberOfFiles also leaves out
					// anything from 997 up, so such entries sit outside the page numbering.
					if((orderInt > order) && (orderInt != 999) && (orderInt != 998)) {
						
						Log.i(LOG_TAG, "greater than");
						Node orderNewNode = fileEntry.getChildNodes().item(1);
						orderNewNode.setTextContent(String.valueOf(orderInt-1));
						doc.normalize();
						
					}
			}		
					
					FileOutputStream fos = new FileOutputStream(documentXmlFile);
					
					 DOMSource source = new DOMSource(doc);

			            StreamResult result = new StreamResult(fos);
			            TransformerFactory transformerFactory = TransformerFactory.newInstance();
			            Transformer transformer = transformerFactory.newTransformer();
					
			            transformer.transform(source, result);
					
				} catch (Exception e) {
				}
		}
	
	/**
	 * Returns the order of the entry whose name equals imagePath exactly, reading files.xml from
	 * imageName's folder rather than from imagePath. A result of 0 means no match or a failure,
	 * since parseInt on the empty string throws and the catch sets 0.
	 */
	public static int findOrderByFilePath(String imagePath) {
		
		Log.i(LOG_TAG, "imagePath  in find path by order  " + imagePath);
		
			
		 DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        domFactory.setNamespaceAware(true);
	     String pathString = "";
	        Log.i(LOG_TAG, "XIPSGlobalVariables.imageName in find path  " + XIPSGlobalVariables.imageName);
	    		String xmlFileDirectory = getDirectoryPathFromFileName(XIPSGlobalVariables.imageName);
	    		pathString = xmlFileDirectory.replace("cleaned", "files.xml");
	    	
	    	
	    		
	        int order = 0;
	        String orderString = "";
	        try {
	            DocumentBuilder builder = domFactory.newDocumentBuilder();
	            Log.i(LOG_TAG, "xmlPath in find path " + pathString);
	            Document doc = builder.parse(new File(pathString));
	            Log.i(LOG_TAG, "doc in find path " + doc);
	            XPath xpath = XPathFactory.newInstance().newXPath();
	            Log.i(LOG_TAG, "xpath in find path " + xmlFileDirectory);
	            Log.i(LOG_TAG, "imagePath  in find path after replacement   " + imagePath);
	            
	            // the path is bound as a variable so quotes in it cannot alter the expression
	            final String namePath = imagePath;
	            // The resolver returns the path for any variable name, so every variable in the
	            // expression resolves to it.
	            xpath.setXPathVariableResolver(new XPathVariableResolver() {
	            	@Override
	            	public Object resolveVariable(QName variableName) {
	            		return namePath;
	            	}
	            });
	            // name=$imagePath compares the whole text of name with the bound path; with
	            // several matches the loop keeps the last order.
	            String expr = "//files/file[name=$imagePath]/order/text()";
	            Log.i(LOG_TAG, "exprString in findOrderByFilePath " + expr);
	            NodeList nodes = (NodeList) xpath.compile(expr).evaluate(
		                doc, XPathConstants.NODESET);
	           
	            
	            Log.i(LOG_TAG, "order nodes.getLength() -- " + nodes.getLength());
	            for (int i = 0; i < nodes.getLength(); i++) {
	            	
	            	orderString = nodes.item(i).getNodeValue();
	                Log.i(LOG_TAG, "Order in findOrderByFilePath :: " + nodes.item(i).getNodeValue());
	                
	            }
	            order = Integer.parseInt(orderString);
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            order = 0;
	            }
	        return order;
		
	}
	
	/**
	 * Replaces the name of the entry with the given order with the current imageName. When
	 * fromShareActivity is true and the entry has children beyond name and order, the third child
	 * is removed, whichever of noFlash, note or score was appended first. Exceptions are
	 * swallowed.
	 */
	public static void rewriteNode(int order, boolean fromShareActivity) {
			
		try {
				// create a DocumentBuilderFactory object with default configuration
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				// create a DocumentBuilder 
				DocumentBuilder db = dbf.newDocumentBuilder();
				
				Document doc;
				String xmlFileDirectory = getDirectoryPathFromFileName(XIPSGlobalVariables.imageName).replace("cleaned", "");
				File xmlFileDir = new File(xmlFileDirectory);
					File documentXmlFile = xmlFileFromDocument(xmlFileDir);
					Log.i(LOG_TAG, "xmlFile " +  documentXmlFile.getAbsolutePath());
					doc = db.parse(documentXmlFile);
				
				
				//get root element
				Node  topElement = doc.getFirstChild();
				
				
				//retrieve files list
				NodeList filesList = topElement.getChildNodes();
				Log.i(LOG_TAG, "filesList " + filesList.getLength());
				for(int i=0; i<filesList.getLength(); i++) {
						Node fileEntry = filesList.item(i);
						Node orderNode = fileEntry.getChildNodes().item(1);
						String orderString = orderNode.getTextContent();
						Log.i(LOG_TAG, "order   " + orderString);
						int orderInt = Integer.parseInt(orderString);
						Log.i(LOG_TAG, "orderInt " + orderInt);
						
						
					
						if(orderInt == order) {
							
							// Child 0 is the name element by the name, order, optional-children
							// layout that the append methods write.
							Node name = fileEntry.getChildNodes().item(0);
							name.setTextContent(XIPSGlobalVariables.imageName);
							if(fileEntry.getChildNodes().getLength() > 2 && fromShareActivity) {
								
								Node noFlashNode = fileEntry.getChildNodes().item(2);
								Log.i(LOG_TAG, "noFlashNode " + noFlashNode);
								noFlashNode.getParentNode().removeChild(noFlashNode);
								
							}
							doc.normalize();
						}
				}		
						
						FileOutputStream fos = new FileOutputStream(documentXmlFile);
						
						 DOMSource source = new DOMSource(doc);

				            StreamResult result = new StreamResult(fos);
				            TransformerFactory transformerFactory = TransformerFactory.newInstance();
				            Transformer transformer = transformerFactory.newTransformer();
						
				            transformer.transform(source, result);
						
					} catch (Exception e) {
					}
			}
	
		/**
		 * Swaps two page orders: with fromOrder 2 and toOrder 5, the entry at 2 becomes 5 and the
		 * entry at 5 becomes 2. Matching is on the text, so 02 does not match 2.
		 */
		public static void rearrangeOrder(String fromOrder, String toOrder) {
			
			try {
				// create a DocumentBuilderFactory object with default configuration
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				// create a DocumentBuilder 
				DocumentBuilder db = dbf.newDocumentBuilder();
				
				Document doc;
				Log.i(LOG_TAG, "XIPSGlobalVariables.imageName " + XIPSGlobalVariables.imageName);
				
					String xmlFileDirectory = getDirectoryPathFromFileName(XIPSGlobalVariables.imageName);
					File xmlFileDir = new File(xmlFileDirectory.replace("cleaned", ""));
					File documentXmlFile = xmlFileFromDocument(xmlFileDir);
					Log.i(LOG_TAG, "xmlFile " +  documentXmlFile.getAbsolutePath());
					doc = db.parse(documentXmlFile);
				
				
				//get root element
				Node  topElement = doc.getFirstChild();
				
				
				//retrieve files list
				NodeList filesList = topElement.getChildNodes();
				Log.i(LOG_TAG, "categorieslist " + filesList.getLength());
				for(int i=0; i<filesList.getLength(); i++) {
						Node fileEntry = filesList.item(i);
						Node orderNode = fileEntry.getChildNodes().item(1);
						String orderString = orderNode.getTextContent();
						Log.i(LOG_TAG, "order   " + orderString);
						// Parsing every order means a non-numeric value aborts the swap before the
						// file is opened for writing.
						int orderInt = Integer.parseInt(orderString);
						Log.i(LOG_TAG, "orderInt " + orderInt);
						
						// orderString was read before any change, so an entry updated by this
						// branch is not matched again by the next one.
						if(orderString.equalsIgnoreCase(fromOrder)) {
							
							Node orderNumber = fileEntry.getChildNodes().item(1);
							orderNumber.setTextContent(toOrder);
							doc.normalize();
						}
						if(orderString.equalsIgnoreCase(toOrder)) {
						
						Node orderNumber = fileEntry.getChildNodes().item(1);
						orderNumber.setTextContent(fromOrder);
						doc.normalize();
						}
				}		
						
				FileOutputStream fos = new FileOutputStream(documentXmlFile);
				
				 DOMSource source = new DOMSource(doc);

		            StreamResult result = new StreamResult(fos);
		            TransformerFactory transformerFactory = TransformerFactory.newInstance();
		            Transformer transformer = transformerFactory.newTransformer();
				
		            transformer.transform(source, result);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	
		/**
		 * Scans the folder for an entry named files.xml, ignoring case, and returns the first hit
		 * or null. listFiles returns null for a path that is not a readable directory, which makes
		 * the logging line throw NullPointerException; a null result passed to parse throws
		 * IllegalArgumentException.
		 */
		public static File xmlFileFromDocument(File newDocument) {
			
			File xmlFile = null;
			Log.i(LOG_TAG, "newDocument.listFiles() " + newDocument.listFiles().length);
			for(File file: newDocument.listFiles()) {
				Log.i(LOG_TAG, "file in for loop " + file);
				Log.i(LOG_TAG, "file name " + file.getName());
				if(file.getName().equalsIgnoreCase("files.xml")) {
					
					xmlFile = file;
					
					return xmlFile;
				}
			}
			return xmlFile;
		}
		
		/**
		 * Renames the document folder under cacheDir and under the external files root, then
		 * rewrites paths inside files.xml. Each renameTo result is only logged. The XML edit
		 * replaces every occurrence of the old name, so with Doc1 renamed to Report,
		 * /c/Doc1/cleaned/p.jpg becomes /c/Report/cleaned/p.jpg.
		 */
		public static void renameDocumentName(String oldDocumentName, String newDocumentName) {
			
			File extFilesDir = XIPSGlobalVariables.cacheDir;
			File newExternalFile = new File(extFilesDir, newDocumentName);
			newExternalFile.mkdir();
			newExternalFile.setReadable(true, true);
			newExternalFile.setWritable(true, true);
			
			File oldExternalFile = new File(extFilesDir, oldDocumentName);
			boolean renameBool = oldExternalFile.renameTo(newExternalFile);
			
			Log.i(LOG_TAG, "renaming... " + renameBool);
			
			File fileDir = XIPSGlobalVariables.externalCacheDir;
			// Same "cache" to "Files" derivation as in createPictureDirectory.
			File externalFilesDir = new File(fileDir.getAbsolutePath().replace("cache", "Files"));
			
			File newExternalDocDir = new File(externalFilesDir, newDocumentName);
			newExternalDocDir.mkdir();
			newExternalFile.setReadable(true, true);
			newExternalFile.setWritable(true, true);
			File oldExternalDocDir = new File(externalFilesDir, oldDocumentName);
			boolean externalRenamed = oldExternalDocDir.renameTo(newExternalDocDir);
			
			Log.i(LOG_TAG, "renaming... " + externalRenamed);
			
			
			
			try {
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				// create a DocumentBuilder 
				DocumentBuilder db = dbf.newDocumentBuilder();
				
				Document doc;
				Log.i(LOG_TAG, "file abs path in rename " + oldExternalFile.getAbsolutePath());
				
				Log.i(LOG_TAG, "started ");
				// files.xml is read from the new folder, so this step depends on the cache-side
				// rename above having moved the contents.
				File xmlFile = Util.xmlFileFromDocument(newExternalFile);
				Log.i(LOG_TAG, "xml file " + xmlFile);
				doc = db.parse(xmlFile);
				//get root element
				Node  topElement = doc.getFirstChild();
				
				
				//retrieve files list
				NodeList filesList = topElement.getChildNodes();
				Log.i(LOG_TAG, "categorieslist " + filesList.getLength());
				Log.i(LOG_TAG, "1");
				for(int i=0; i<filesList.getLength(); i++) {
						
					Node fileEntry = filesList.item(i);
						
						Node nameNode = fileEntry.getChildNodes().item(0);
						String oldPath = nameNode.getTextContent();
						String newPath;
						
						Log.i(LOG_TAG, "order node " + fileEntry.getChildNodes().item(2));
						// Children 2 and 3 are whichever optional elements follow name and order;
						// the order element at index 1 is left untouched.
						if(fileEntry.getChildNodes().item(2) != null) {
							String note = fileEntry.getChildNodes().item(2).getTextContent();
									if(note != "") {
							Log.i(LOG_TAG, "note in rename " + note);
							String newNoteText = note.replace(oldDocumentName, newDocumentName);
							Log.i(LOG_TAG, "newNote in rename " + newNoteText);
							fileEntry.getChildNodes().item(2).setTextContent(newNoteText);
							
						}
							}
						
						if(fileEntry.getChildNodes().item(3) != null) {
							String noFlash = fileEntry.getChildNodes().item(3).getTextContent();
										if(noFlash != "") {
								Log.i(LOG_TAG, "noFlash in rename " + noFlash);
								String newNoFlashText = noFlash.replace(oldDocumentName, newDocumentName);
								Log.i(LOG_TAG, "newNoFlash in rename " + newNoFlashText);
								fileEntry.getChildNodes().item(3).setTextContent(newNoFlashText);
								
							}
								}
						
							newPath = oldPath.replace(oldDocumentName, newDocumentName);
							fileEntry.getChildNodes().item(0).setTextContent(newPath);
						Log.i(LOG_TAG, "i " + i);
				}		
						
				
				Log.i(LOG_TAG, "3");
				
				doc.normalize();
				FileOutputStream fos = new FileOutputStream(xmlFile);
				
				 DOMSource source = new DOMSource(doc);

		            StreamResult result = new StreamResult(fos);
		            
		            Log.i(LOG_TAG, "4");
		            TransformerFactory transformerFactory = TransformerFactory.newInstance();
		            Log.i(LOG_TAG, "5");
		            Transformer transformer = transformerFactory.newTransformer();
		            Log.i(LOG_TAG, "6");
		            transformer.transform(source, result);
		            Log.i(LOG_TAG, "7");
		            fos.close();
						
					
				
		} catch (Exception e) {
			Log.i(LOG_TAG, "Exception in rename " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees for the rotation matrices below:
	 * ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270. Normal, undefined, mirrored and
	 * transposed values, a missing tag and any read failure all give 0.
	 */
	public static int getCameraPhotoOrientation(String imageFilePath){
	    int rotate = 0;

	    int exifRotation;
		try {
			File imageFile = new File(imageFilePath);
			exifRotation = new ExifInterface(imageFile.getAbsolutePath())
			    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			Log.i("Image orientation", "Exif orientation: " + exifRotation);
			    
			    Log.i(LOG_TAG, "imagePath in image Quality" + imageFilePath + " imageFile.getAbsolutePath() " + imageFile.getAbsolutePath());
			    switch(exifRotation) {
			        case ExifInterface.ORIENTATION_UNDEFINED :
			            rotate = 0;
			            break;

			        case ExifInterface.ORIENTATION_ROTATE_90 :
			            rotate = 90;
			            break;

			        case ExifInterface.ORIENTATION_ROTATE_180 :
			            rotate = 180;
			            break;

			        case ExifInterface.ORIENTATION_ROTATE_270 :
			            rotate = 270;
			            break;
			    }
			    Log.i("Image orientation", "Rotate value: " + rotate);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
/*
* Returns
0 degree if there is no rotation.
90 degree if the image needs to be rotated to the right (clockwise) by 90 degrees.
180 degree if the image needs to be rotated by 180 degrees.
270 degree if the image needs to be rotated to the left (counter-clockwise) by 90 degrees.
*/

	    return rotate;
	}

	/**
	 * Copies the file byte for byte through a 1024-byte buffer and returns true, or false after
	 * printing any exception. newFile is created or truncated by the output stream.
	 */
	public static boolean copyFile(File oldFile,
			File newFile) {
		
		try {
			Log.i(LOG_TAG, "XIPSGlobalVariables.imageName " + XIPSGlobalVariables.imageName);
			InputStream in = new FileInputStream(oldFile);
			FileOutputStream os = new FileOutputStream(newFile);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
		
            int len;
            // read returns -1 at end of stream and at least one byte otherwise, so the > 0 test
            // ends the loop only at the end.
            while ((len = in.read(buf)) > 0) {
               os.write(buf,0,len);
            }
            
			os.close();
			os.flush();
			os.close();
            in.close();
            
            return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Decodes a subsampled copy of the image, crops the requested size from its centre and rotates
	 * it by the EXIF angle. Any exception, including the one from a failed decode on the following
	 * getWidth calls, is logged and yields null.
	 */
	public static Bitmap getThumbnailFromImage(String imagePath,
			int width, int height) {
		
		Bitmap originalImage = null;
		try {
			
			Log.i("Image gridview", "imageFile  in thumbnail " + imagePath);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
			// outHeight.
			originalImage = BitmapFactory.decodeFile(imagePath, option);
			Log.i("Image gridview", "original image at first " + originalImage);
			// retrieve rotation for orientation
			int imageViewRotate = getCameraPhotoOrientation(imagePath);
			
			final int imageWidth = option.outWidth;
		    final int imageHeight = option.outHeight;
		    
		    int inSampleSize = 1;

		    // The first pass decoded bounds only, so imageWidth and imageHeight are the full image
		    // size. For a 4000x3000 image and a 200x200 request, the ratios are 3000/200 = 15 and
		    // 4000/200 = 20, so 15 is chosen. The decoder rounds this down to a power of two, 8,
		    // giving 500x375. A value of 0 or 1 decodes at full size.
		    if (imageHeight > width || imageWidth > height) {
		        final int heightRatio = Math.round((float) imageHeight / (float) width);
		        final int widthRatio = Math.round((float) imageWidth / (float) height);

		        // Choose the smaller ratio as inSampleSize value
		        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		    }
		    
		    
		    option.inSampleSize = inSampleSize;
			option.inJustDecodeBounds = false;
			originalImage = BitmapFactory.decodeFile(imagePath, option);
			
			BitmapFactory.decodeFile(imagePath, option);
			
			Log.i("Image gridview", "originalImage in thumbnail " + originalImage);
			Matrix matrix = new Matrix();
			matrix.preRotate(imageViewRotate);
			Log.i("Image gridview", " width  " + width + "originalImage.getWidth()  " + originalImage.getWidth());
			Log.i("Image gridview", " height " + height + "originalImage.getHeight()  " + originalImage.getHeight());
			
			// crop the requested size from the centre, or keep the whole side if it is smaller
			int diffWidth = Math.abs(width - originalImage.getWidth()) / 2;
			// For a decoded 500x375 image and a 200x200 request, diffWidth is 300/2 = 150 and
			// diffHeight is 175/2 = 87, so the crop starts at (150, 87); a request wider than 500
			// is clamped to 500 with offset 0.
			int diffHeight = Math.abs(height - originalImage.getHeight()) / 2;
			if(width > originalImage.getWidth()) {
				
				width = originalImage.getWidth();
				diffWidth = 0;
			}
			
			if(height > originalImage.getHeight()) {
				
				height = originalImage.getHeight();
				diffHeight = 0;
			}
			// The matrix rotates the cropped region, so a 90 or 270 degree angle swaps the
			// output's width and height; true turns on filtering.
			return originalImage != null ? Bitmap.createBitmap(originalImage, diffWidth, diffHeight, width, height, matrix, true) : null;
	        

		} catch (Exception e) {
			Log.i("Image gridview", "Error in thumbnail " + e.getMessage());
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Decodes the image at full size, turns the pixels upright by the EXIF angle and writes them
	 * as a quality 100 JPEG to newfile. The written JPEG carries no EXIF orientation, since
	 * compress encodes plain pixels. Only IOException is caught and turned into false; a null
	 * decode result throws NullPointerException to the caller.
	 */
	public static boolean copyUprightJpegForShare(File oldFile, File newfile) {
		
		try {
			Log.i(LOG_TAG, "XIPSGlobalVariables.imageName " + XIPSGlobalVariables.imageName);
			InputStream in = new FileInputStream(oldFile);
			
			BitmapFactory.Options option = new BitmapFactory.Options(); 
		    	option.inSampleSize = 1;
			    option.inJustDecodeBounds = false;
				int imageViewRotate = getCameraPhotoOrientation(oldFile.getAbsolutePath());
		    
			Bitmap originalBmp = BitmapFactory.decodeStream(in, null, option); 
				
			    
			    Bitmap rotatedBmp = null;
			    
			    // Integer.valueOf(0) is unboxed, so this is a plain numeric comparison with 0.
			    if(imageViewRotate != Integer.valueOf(0)) {
			    	int width = originalBmp.getWidth();
			    	int height = originalBmp.getHeight();
			    	Matrix m = new Matrix();
			    	m.preRotate(imageViewRotate);
			    	// Passing the full width and height rotates the whole bitmap; filtering is off
			    	// here.
			    	rotatedBmp = Bitmap.createBitmap(originalBmp, 0, 0, width, height, m, false);
			    	
			    } else {
			    	
			    	rotatedBmp = Bitmap.createBitmap(originalBmp);
			    }
			    
			    
			    FileOutputStream out = new FileOutputStream(newfile); 
			    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			    // The whole encoded JPEG is held in memory before being written out.
			    rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		        byte[] byteArray = stream.toByteArray();
			    out.write(byteArray);
			    
			    out.close();
	            out.flush();
	            out.close();
	            in.close();
	 		 return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
    /**
     * Returns the path Downloads/cache/test.jpg in public external storage, creating only the
     * cache folder; the file is not created, and every call returns the same fixed name.
     */
    public static String createTempFile() {
		
		File downloadCache = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/cache");
		
		if(!downloadCache.exists()) {
	    	
	    	downloadCache.mkdir();
	    }
		
		File imagePath = new File(downloadCache, "test.jpg");
		return imagePath.getAbsolutePath();
	}
    
    /**
     * Returns the external-side folder for a document name using the same "cache" to "Files"
     * derivation; nothing is created.
     */
    private static File getExternalDirForDoc(String docName) {
    	
    	File fileDir = XIPSGlobalVariables.externalCacheDir;
    	Log.i("Delete", "cacheDir  getExternalDirForDoc " + fileDir.getAbsolutePath() );
		File extFilesDir = new File(fileDir.getAbsolutePath().replace("cache", "Files"));
		Log.i("Delete", "fileDir  getExternalDirForDoc " + extFilesDir.getAbsolutePath() );
    	return new File(extFilesDir, docName);
    	
    }
    
    /**
     * Counts page entries in cacheDir/dirName/files.xml whose order is below 997, returning 0 on
     * any failure. With orders 1, 2, 3 and 998 the count is 3.
     */
    public static int findNumberOfFiles(String dirName) {
    	
		String documentDirPath = XIPSGlobalVariables.cacheDir.getAbsolutePath()+"/"+ dirName;		
			
		 DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        domFactory.setNamespaceAware(true);
	     String pathString = "";
	        Log.i(LOG_TAG, "XIPSGlobalVariables.imageName in find path  " + XIPSGlobalVariables.imageName);
	    		
	    		pathString = documentDirPath;
	    	
	    	
	    		
	        int count = 0;
	        try {
	            DocumentBuilder builder = domFactory.newDocumentBuilder();
	            Log.i(LOG_TAG, "xmlPath in find path " + pathString);
	            xmlFile = xmlFileFromDocument(new File(pathString));
	            Document doc = builder.parse(xmlFile);
	            Log.i(LOG_TAG, "doc in find path " + doc);
	            XPath xpath = XPathFactory.newInstance().newXPath();
	            Log.i(LOG_TAG, "xpath in find path " + xpath);
	            // A non-numeric order compares as NaN and is not counted, and an entry whose name
	            // has no text node is skipped as well.
	            String expr = "//files/file[order<997]/name/text()";
	            
	            
	            NodeList nodes = (NodeList) xpath.compile(expr).evaluate(
		                doc, XPathConstants.NODESET);
	           
	            
	            Log.i(LOG_TAG, "nodes.getLength() in get files count -- " + nodes.getLength());
	            count = nodes.getLength();
	            Log.i(LOG_TAG, "count in xml files-- " + count);
		 return count;
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            
	            }
	        return count;
	}
    
    // copy original to clean
    public static boolean copyOriginalToClean(boolean fromShareActivity) {
    	
    	Log.i(LOG_TAG, "copyOriginalToClean starts " + new Date().getTime());
    	
    	// Turns the original at imageName into a downscaled, upright JPEG in the cleaned folder,
    	// e.g. /c/Doc1/original/p.jpg goes to /c/Doc1/cleaned/p.jpg, and then points imageName at
    	// the cleaned copy. The cleaned folder must already exist. Any failure returns false, and
    	// imageName is left unchanged because it is updated last.
    	try {
			Log.i(LOG_TAG, "copy original to clean " + XIPSGlobalVariables.imageName);
			File oldFile = new File(XIPSGlobalVariables.imageName);
			File newFile = new File(XIPSGlobalVariables.imageName.replace("original", "cleaned"));
			if(!newFile.exists()) {
				
				newFile.createNewFile();
			}
			
			newFile.setReadable(true, true);
			newFile.setWritable(true, true);
			FileOutputStream fos = new FileOutputStream(newFile);
			
			Log.i(LOG_TAG, "getResizedBitmap starts " + new Date().getTime());
			// A 500x500 request subsamples large photos; a 4000x3000 source gives ratios 6 and 8,
			// the decoder uses 4, and a 1000x750 bitmap results.
			Bitmap originalBmp = getResizedBitmap(oldFile.getAbsolutePath(), 500, 500);
			Log.i(LOG_TAG, "getResizedBitmap ends " + new Date().getTime());
		    
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    originalBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	        byte[] byteArray = stream.toByteArray();
		    fos.write(byteArray);
			
            fos.close();
            fos.flush();
            fos.close();
            
            Log.i(LOG_TAG, "byte copied ends " + new Date().getTime());
            // replace changes every occurrence of "original" in the path, not just the folder
            // segment.
            XIPSGlobalVariables.imageName = XIPSGlobalVariables.imageName.replace("original", "cleaned");
            
            Log.i(LOG_TAG, "copyOriginalToClean ends " + new Date().getTime());
            return true;
		} catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * Appends an entry with a caller-chosen order to cacheDir/dirName/files.xml, without
     * renumbering other entries or checking for an existing entry with that order. An order of 997
     * or more keeps the entry out of findNumberOfFiles' count. Checked exceptions are printed;
     * unchecked ones reach the caller.
     */
    public static void appendAudioFiletoXml(String filePath, String dirName, int order) {
		
		String xmlFileDirectory = XIPSGlobalVariables.cacheDir.getAbsolutePath()+"/"+dirName;
		try {
			
		xmlFile = xmlFileFromDocument(new File(xmlFileDirectory));
		String stringOrder = String.valueOf(order);
		Log.i(LOG_TAG, "order in append file to xml" + stringOrder);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	         Document doc = dBuilder.parse(xmlFile);
	         Node rootElement = doc.getFirstChild();
	         Element fileElement = doc.createElement("file");
	         Element nameElement = doc.createElement("name");
	         nameElement.appendChild(doc.createTextNode(filePath));
	         fileElement.appendChild(nameElement);
	         Element orderElement = doc.createElement("order");
	         orderElement.appendChild(doc.createTextNode(stringOrder));
	         fileElement.appendChild(orderElement);
	         
	         
	         rootElement.appendChild(fileElement);
	         DOMSource source = new DOMSource(doc);
	         Transformer transformer = TransformerFactory.newInstance().newTransformer();
	         FileOutputStream os = new FileOutputStream(xmlFile);
	         
	         StreamResult result = new StreamResult(os);
	         transformer.transform(source, result);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}	
	}
    
    
    /**
     * Decodes a subsampled copy using the same ratio rule as getThumbnailFromImage and rotates the
     * whole result by the EXIF angle, with no crop. There is no try block: a missing or unreadable
     * file gives a null decode and a NullPointerException on getWidth.
     */
    public static Bitmap getResizedBitmap(String imagePath, int width, int height) {
	
		Bitmap originalImage = null;
		
			
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			originalImage = BitmapFactory.decodeFile(imagePath, option);
			Log.i("Image gridview", "original image at first " + originalImage);
			// retrieve rotation for orientation
			int imageViewRotate = getCameraPhotoOrientation(imagePath);
			
			final int imageWidth = option.outWidth;
		    final int imageHeight = option.outHeight;
		    int inSampleSize = 1;

		    // A width or height of 0 makes the division produce Infinity, and Math.round then
		    // yields Integer.MAX_VALUE for that ratio.
		    if (imageHeight > width || imageWidth > height) {
		        final int heightRatio = Math.round((float) imageHeight / (float) width);
		        final int widthRatio = Math.round((float) imageWidth / (float) height);

		        // Choose the smaller ratio as inSampleSize value
		        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		    }
		    
		    
		    option.inSampleSize = inSampleSize;
			option.inJustDecodeBounds = false;
			originalImage = BitmapFactory.decodeFile(imagePath, option);
			
			BitmapFactory.decodeFile(imagePath, option);
			
			Matrix matrix = new Matrix();
			matrix.preRotate(imageViewRotate);
			
			int imageViewWidth = originalImage.getWidth();
			int imageViewHeight = originalImage.getHeight();
		return Bitmap.createBitmap(originalImage, 0, 0, imageViewWidth, imageViewHeight, matrix, true);
	}

    /**
     * Finds the entry with the given order and appends a note, noFlash or score child holding
     * fileName; nodeName is matched ignoring case, and any other value rewrites the file
     * unchanged. Repeated calls add duplicate children, and findFileByOrder then returns the last
     * one. When no entry has that order, item(0) is null and the resulting NullPointerException
     * reaches the caller.
     */
    public static void appendNodetoXml(String fileName, String dirName, int order, String nodeName) {
		
		String xmlFileDirectory = XIPSGlobalVariables.cacheDir.getAbsolutePath()+"/"+dirName;
		try {
			
		xmlFile = xmlFileFromDocument(new File(xmlFileDirectory));
		String stringOrder = String.valueOf(order);
		Log.i(LOG_TAG, "order in append file to xml" + stringOrder);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		
	         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	         Document doc = dBuilder.parse(xmlFile);
	          
		    XPath xpath = XPathFactory.newInstance().newXPath();
		        Log.i(LOG_TAG, "xpath in find path " + xpath);
		
		        String expr = "//files/file[order=" +String.valueOf(order) + "]";
		        NodeList nodes = (org.w3c.dom.NodeList) xpath.compile(expr).evaluate(doc, XPathConstants.NODESET);
		        
		        Log.i(LOG_TAG, "nodes in appendNotetoXml:: " +nodes);
		        
		Element fileElement = (Element) nodes.item(0);
		
		Log.i(LOG_TAG, "rootElement " +fileElement);
		
	         // New children go after name and order, in call order, which decides which element
	         // sits at positions 2 and 3 for rewriteNode and renameDocumentName.
	         if(nodeName.equalsIgnoreCase("note")) {
		
	        	 Element noteElement = doc.createElement("note");
	        	 noteElement.appendChild(doc.createTextNode(fileName));
		         fileElement.appendChild(noteElement);
	         }
	         
	         if(nodeName.equalsIgnoreCase("noflash")) {
	         
	        	 Element noFlashElement = doc.createElement("noFlash");
	        	 noFlashElement.appendChild(doc.createTextNode(fileName));
		         fileElement.appendChild(noFlashElement);
	         }
	         if(nodeName.equalsIgnoreCase("score")) {
		         
	        	 Element scoreElement = doc.createElement("score");
		         scoreElement.appendChild(doc.createTextNode(fileName));
		        
		         fileElement.appendChild(scoreElement);
		         }
	         
	         DOMSource source = new DOMSource(doc);
	         Transformer transformer = TransformerFactory.newInstance().newTransformer();
	         FileOutputStream os = new FileOutputStream(xmlFile);
	         
	         StreamResult result = new StreamResult(os);
	         transformer.transform(source, result);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Removes from the entry with the given order the children whose element name matches
	 * nodeName, ignoring case, so "noflash" removes noFlash. No entry with that order makes
	 * item(0) null, and the NullPointerException reaches the caller.
	 */
	public static void deleteNodeFromXml(String dirName, int order, String nodeName) {
		
		String xmlFileDirectory = XIPSGlobalVariables.cacheDir.getAbsolutePath()+"/"+dirName;
		try {
			
		xmlFile = xmlFileFromDocument(new File(xmlFileDirectory));
		String stringOrder = String.valueOf(order);
		Log.i(LOG_TAG, "order in append file to xml" + stringOrder);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		
	         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	         Document doc = dBuilder.parse(xmlFile);
	          
		    XPath xpath = XPathFactory.newInstance().newXPath();
		        Log.i(LOG_TAG, "xpath in find path " + xpath);
		
		        String expr = "//files/file[order=" +String.valueOf(order) + "]";
		        NodeList nodes = (org.w3c.dom.NodeList) xpath.compile(expr).evaluate(doc, XPathConstants.NODESET);
		        
		        Log.i(LOG_TAG, "nodes in appendNotetoXml:: " +nodes);
		       
		        
		Element targetElement = (Element) nodes.item(0);
		
		for (int index = 0; index < targetElement.getChildNodes().getLength(); index++) {
			 
			 Node node = targetElement.getChildNodes().item(index);
			 if(nodeName.equalsIgnoreCase(node.getNodeName())) 
			 {
				 targetElement.removeChild(node);
			 }
			 System.out.println("Debugging : node name : " + node.getLocalName() +" " + node.getNodeName());
			}
		
		doc.normalize();
		FileOutputStream fos = new FileOutputStream(xmlFile);
		
		 DOMSource source = new DOMSource(doc);

           
           StreamResult result = new StreamResult(fos);
           
           
           TransformerFactory transformerFactory = TransformerFactory.newInstance();
           Transformer transformer = transformerFactory.newTransformer();
           transformer.transform(source, result);
		
		       
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	
		}

	
	/**
	 * Appends several pages to the document that owns the folder dirPath. Entries flagged true get
	 * consecutive orders after the counted pages; a false entry right after a true one becomes
	 * that page's noFlash path. For paths a, b, c with flags true, false, true and two pages
	 * already, a gets order 3 with noFlash b, and c gets order 4. appendStatus must be at least as
	 * long as filePaths.
	 */
	public static void appendAllFilestoXml(String dirPath, String[] filePaths, boolean[] appendStatus) throws ParserConfigurationException, SAXException, IOException, TransformerException {
		
			Log.i(LOG_TAG, "dirPath in appendAllFilestoXml " + dirPath);
			// dirPath is a folder, not a file path: /c/Doc1/cleaned becomes /c/Doc1/original and
			// then /c/Doc1/.
			String xmlFileDirectory = dirPath.replace("cleaned", "original");
			File dir = new File(xmlFileDirectory);
			
			Log.i(LOG_TAG, "getDirectoryPathFromFileName in util " + xmlFileDirectory);
			xmlFile = new File(xmlFileDirectory.replace("original", ""));
			File newDocument = new File(xmlFileDirectory.replace("original", ""));
			xmlFile = xmlFileFromDocument(newDocument);
			
			int order = findNumberOfFiles(newDocument.getName());
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		         Document doc = dBuilder.parse(xmlFile);
		         Node rootElement = doc.getFirstChild();
		         Element fileElement;
		         Element nameElement;
		         int counter = 0;
		         int index = 0;
		         for(String filePath : filePaths) {
		        	 Log.i(LOG_TAG, "filePath in for " + filePath );
		        	 Log.i(LOG_TAG, "appendStatus count in append file " + appendStatus[index] );
		        	 if(appendStatus[index]) {
		        	 Log.i(LOG_TAG, "filePath inside if " + filePath );
			         fileElement = doc.createElement("file");
				        
			             // counter grows only for appended pages, so skipped false entries leave
			             // no gaps in the orders.
			             String stringOrder = String.valueOf(order + counter + 1);
			         
			         Log.i(LOG_TAG, "order in append file to xml" + stringOrder);
			         nameElement = doc.createElement("name");
			         nameElement.appendChild(doc.createTextNode(filePath));
			         fileElement.appendChild(nameElement);
			         Element orderElement = doc.createElement("order");
			         orderElement.appendChild(doc.createTextNode(stringOrder));
			         fileElement.appendChild(orderElement);
			         
			         
			         if((index + 1) < appendStatus.length && !appendStatus[index + 1]) {
			        	 
			        	 Element noFlashElement = doc.createElement("noFlash");
			        	 Log.i(LOG_TAG, "filePaths[index] in xml append " + filePaths[index + 1]);
			        	 noFlashElement.appendChild(doc.createTextNode(filePaths[index + 1]));
				         fileElement.appendChild(noFlashElement);
				         
			         }
			        
			         rootElement.appendChild(fileElement);
			         counter++;
		        	 }
		        	 index++;
		         }
		         DOMSource source = new DOMSource(doc);
		         Transformer transformer = TransformerFactory.newInstance().newTransformer();
		         FileOutputStream os = new FileOutputStream(xmlFile);
		         
		         StreamResult result = new StreamResult(os);
		         transformer.transform(source, result);
	}
	
	/**
	 * Returns the noFlash path stored for the entry whose name equals imagePath, or "" when none
	 * is found or anything fails. files.xml is located from imageName's folder:
	 * /c/Doc1/cleaned/p.jpg maps to /c/Doc1/files.xml, and /c/Doc1/original/p.jpg takes the
	 * original branch and maps to the same file.
	 */
	public static String noFlashPathFromFilePath(String imagePath) {
		
		 DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        domFactory.setNamespaceAware(true);
	     String pathString = "";
	        Log.i(LOG_TAG, "XIPSGlobalVariables.imageName in find path  " + XIPSGlobalVariables.imageName);
	        String directoryPath;
	        directoryPath = getDirectoryPathFromFileName(XIPSGlobalVariables.imageName);
			String xmlFileDirectory = directoryPath;
			String xmlFilePath = directoryPath.replace("cleaned", "files.xml");
			
			if(xmlFilePath.contains("original"))
				xmlFilePath = directoryPath.replace("original", "files.xml");
				
			pathString = xmlFilePath;
	    	
	    		
	        String nOFlash = "";
	        try {
	            DocumentBuilder builder = domFactory.newDocumentBuilder();
	            Log.i(LOG_TAG, "xmlPath in find path " + pathString);
	            Document doc = builder.parse(new File(pathString));
	            Log.i(LOG_TAG, "doc in find path " + doc);
	            XPath xpath = XPathFactory.newInstance().newXPath();
	            Log.i(LOG_TAG, "xpath in find path " + xmlFileDirectory);
	            Log.i(LOG_TAG, "imagePath  in find path after replacement   " + imagePath);
	            
	            // the path is bound as a variable so quotes in it cannot alter the expression
	            final String namePath = imagePath;
	            xpath.setXPathVariableResolver(new XPathVariableResolver() {
	            	@Override
	            	public Object resolveVariable(QName variableName) {
	            		return namePath;
	            	}
	            });
	            String expr = "//files/file[name=$imagePath]/noFlash/text()";
	           
	            Log.i(LOG_TAG, "exprString in findOrderByFilePath " + expr);
	            NodeList nodes = (NodeList) xpath.compile(expr).evaluate(
		                doc, XPathConstants.NODESET);
	           
	            
	            Log.i(LOG_TAG, "order nodes.getLength() -- " + nodes.getLength());
	            // With several matches the last noFlash text in document order is returned.
	            for (int i = 0; i < nodes.getLength(); i++) {
	            	
	            	nOFlash = nodes.item(i).getNodeValue();
	              
	               Log.i(LOG_TAG, "noflash in noFlashPathFromFilePath :: " + nOFlash);
	                
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            
	            }
	        return nOFlash;
		
	}

}
