/*
 * Identifies which known form a page image matches. Call initWithData, then parse, then
 * identifyPage. parse reads an XML list of forms into the forms list and then builds a template
 * image by stacking a thumbnail of each form's image in list order. identifyPage runs a graph that
 * scores the page against that template and pairs each score with the form at the same index. The
 * order of the forms list is therefore shared state that ties template rows, scores and names
 * together. The forms list, template file and parse state live on the manager, and the SAX handler
 * writes into them directly.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.content.Context;
import android.util.Log;

import com.cymelia.i2s.Graph;
import com.cymelia.i2s.GraphException;
import com.cymelia.i2s.InfoWriter;
import com.cymelia.i2s.InvalidGraphException;
import com.cymelia.i2s.PortSetRef;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FormManager {
	// Logging Tag
	private static final String LOG_TAG = FormManager.class.getName();

	/**
	 * Every element and looked-up attribute must be in this namespace; an element from any other
	 * namespace stops the parse.
	 */
	public static String kFormNamespace = "http://www.cymelia.com/2014/xig/form/table";
	/**
	 * Side length used both for the page's read size and for each form thumbnail's window.
	 */
	private static final int KEY_SIZE = 200;

	/**
	 * Index i here matches both row i of the template and scores[i] in identifyPage.
	 */
	private ArrayList<FormEntry> forms;
	private String nsPrefix;

	private InputStream formsData;

	private File formsTemplate;
	private File formsDirectory;
	public String templateError;

	public File getFormsTemplate() {
		return this.formsTemplate;
	}

	private enum ParseState {
		ParseStateStart, ParseStateForms, ParseStateForm
	}

	private ParseState parsestate;

	/**
	 * data is a raw resource id. The stream stays open and is read and closed later by parse(). A random UUID
	 * names the template file, so separate managers do not share one. Always returns true.
	 */
	public boolean initWithData(int data, Context context, File formsDirectory) throws FileNotFoundException {
		this.formsData = context.getResources().openRawResource(data);
		Log.d(LOG_TAG, "formsData: " + this.formsData);
		final String UUID = java.util.UUID.randomUUID().toString();
		this.formsTemplate = new File("sdcard", UUID);
		Log.d(LOG_TAG, "formsTemplate: " + this.formsTemplate);
		this.formsDirectory = formsDirectory;
		Log.d(LOG_TAG, "formsDirectory: " + this.formsDirectory);
		this.forms = new ArrayList<FormEntry>();
		return true;
	}

	/**
	 * The stream is parsed and closed first; a parse error throws before generateTemplate runs, so
	 * a template is built only from a fully parsed list.
	 */
	public void parse() throws FormManagerException {
		System.out.println("parsing");
		Log.d(LOG_TAG, "parsing: " + this.formsData);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new XMLHandler(this));
			// Reset before every parse so the handler expects the root forms element again.
			this.parsestate = ParseState.ParseStateStart;
			reader.parse(new InputSource(this.formsData));
		} catch (SAXException e) {
			e.printStackTrace();
			throw new FormManagerException(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new FormManagerException(e);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new FormManagerException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FormManagerException(e);
		} finally {
			// Closes the stream whether parsing succeeded or failed; a close error is only
			// printed.
			if (this.formsData != null) {
				try {
					this.formsData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			this.generateTemplate();
		} catch (FormManagerException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns FormIds in form-list order, not sorted by score, or null when the graph fails, gives
	 * no record, or gives no scores.
	 */
	public ArrayList<FormId> identifyPage(File filePath) {
		Graph identifyForms = new Graph();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("filename", filePath);
			// The page is read at KEY_SIZE by KEY_SIZE, the same window that generateTemplate uses
			// for each form thumbnail.
			params.put("targetsize", new int[] { KEY_SIZE, KEY_SIZE });
			PortSetRef pageImage = identifyForms.addNode("xeng!readimage", params);

			params.clear();
			params.put("filename", this.formsTemplate);
			PortSetRef formsTemplate = identifyForms.addNode("xeng!readimage",
					params);

			params.clear();

			// Input order matters: the template's first output goes first, then the page's first
			// output.
			PortSetRef out = identifyForms.addNode("xeng!doctype", params,
					formsTemplate.get(0),   //0 reference to first output
					pageImage.get(0));

			InfoWriter iow = new InfoWriter();
			identifyForms.addWriter(iow, out.get(0));

			identifyForms.execute();
			ArrayList<FormId> results = new ArrayList<FormId>();
			Map<String, Object>[] data = iow.getData();
			if (data == null || data.length != 1) {
				return null;
			} else if (!data[0].containsKey("scores")
					|| !(data[0].get("scores") instanceof double[])) {
				return null;
			} else {
				double[] scores = ((double[]) data[0].get("scores"));
				if (scores.length == 0) {
					return null;
				} else {
					// Stops at the shorter of the two lengths; for example, 3 forms and 2 scores
					// give 2 FormIds, for the first two forms only.
					for (int i = 0; i < scores.length && i < this.forms.size(); i++) {
						FormEntry currentForm = this.forms.get(i);
						FormId currentFormId = new FormId();
						currentFormId.initWithName(currentForm.name,
								(float) scores[i], currentForm.label);
						results.add(currentFormId);
					}
				}
			}

            Log.d(LOG_TAG, "Removing template stack " + this.formsTemplate);
            // The template is deleted only on this success path; the null returns above leave it
            // in place.
            this.formsTemplate.delete();
			return results;
		} catch (GraphException e) {
			System.out.println("GraphException " + e);
			return null;
		} catch (InvalidGraphException e) {
			System.out.println("InvalidGraphException " + e);
			return null;
		} finally {
			identifyForms.release();
		}
	}

	/**
	 * Builds the template by growing it one form at a time. For an empty form list, no graph runs
	 * and no template file is written. A graph error on any form aborts the build with
	 * FormManagerException, and any partial template written so far stays on disk.
	 */
	protected void generateTemplate() throws FormManagerException {
		ArrayList<String> files = new ArrayList<String>(this.forms.size());
		for (FormEntry entry : this.forms) {
			files.add(entry.name);
		}

		// Each graph writes to this temporary file and not to the template it reads, so a graph
		// never writes the file it is reading.
		String tempPath = formsTemplate + ".tmp";
		File tempFileHandle = new File(tempPath);
		// Set to the string "nil" on every build.
		this.templateError = "nil";
		boolean first = true;

		// stack a thumbnail of every form image into the template
		for (String file : files) {
			Graph template = new Graph();
			try {
				Map<String, Object> params = new HashMap<String, Object>();
				// Each form's image is expected at sdcard/<name>.tif, using the name parsed from
				// the XML.
				params.put("filename", "sdcard/" + file + ".tif");
				PortSetRef readimageTif = template.addNode("xeng!readimage", params);

				params.clear();
				params.put("awindow", new int[] { KEY_SIZE, KEY_SIZE });
				
				PortSetRef tifThumbnail = template.addNode("xeng!rescon", params,
						readimageTif.get(0)); //0 reference to first output

				params.clear();
				// The first form's thumbnail alone becomes the template, because there is no
				// earlier template to append to yet.
				if (first) {
					first = false;
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("filename", this.formsTemplate);
					PortSetRef bmpTemplate = template.addNode(
							"xeng!readbmp", map);

					map.clear();
					map.put("bottom", true);
					// With bottom set, the new thumbnail is appended below the current template,
					// so after three forms the template holds three thumbnails stacked top to
					// bottom in list order.
					tifThumbnail = template.addNode("xeng!append", map,
							bmpTemplate.get(0), tifThumbnail.get(0));
					map.clear();
				}
				params.put("filename", tempPath);

				template.addNode("xeng!writebmp", params, tifThumbnail.get(0));

				params.clear();
				template.execute();
			} catch (GraphException e) {
				System.out.println("GraphException " + e);
				throw new FormManagerException(e);
			} catch (InvalidGraphException e) {
				System.out.println("InvalidGraphException " + e);
				throw new FormManagerException(e);
			} finally {
				template.release();
			}
			try {
				// Moves the freshly written stack over the template so the next iteration reads it
				// as its base.
				tempFileHandle.renameTo(this.formsTemplate);
			} catch (UnsupportedOperationException e) {
				throw new FormManagerException(e);
			} catch (SecurityException e) {
				throw new FormManagerException(e);
			}
		}
        Log.d(LOG_TAG, "formsTemplate: " + this.formsTemplate);
	}

	/**
	 * SAX handler with a two-step state machine: a root forms element, then one form element for
	 * each entry. It uses attributes only, and ignores text content.
	 */
	private class XMLHandler extends DefaultHandler {
		private FormManager fm;
		private Boolean elementOn = false;

		public XMLHandler(FormManager fm) {
			this.fm = fm;
		}

		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			// Records the prefix bound to the forms namespace and clears it when that binding
			// ends.
			if (uri.equals(kFormNamespace)) {
				this.fm.nsPrefix = prefix;
			}
		}

		public void endPrefixMapping(String prefix) throws SAXException {
			if (prefix.equals(this.fm.nsPrefix)) {
				this.fm.nsPrefix = null;
			}
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// DefaultHandler.fatalError throws the given exception, so any element from another
			// namespace stops the parse.
			if (!uri.equals(kFormNamespace)) {
				fatalError(new SAXParseException(
						"Forms had an element with an unknown namespace: "
								+ uri, null));
			} else {
				FormEntry currentForm;
				String value;
				switch (this.fm.parsestate) {
				case ParseStateStart:
					// Only forms is accepted as the first element; after it, the state stays
					// ParseStateForms for the rest of the document.
					if (localName.equals("forms")) {
						this.fm.parsestate = ParseState.ParseStateForms;
					} else {
						fatalError(new SAXParseException(
								"Forms had an unknown element: " + localName,
								null));
					}
					break;
				case ParseStateForms:
					if (localName.equals("form")) {
						currentForm = new FormEntry();
						// Attributes are looked up by the element's namespace URI, so name and
						// label must be namespace-qualified to be found; a missing name leaves
						// both name and label null.
						currentForm.initWithName(attributes
								.getValue(uri, "name"));
						value = attributes.getValue(uri, "label");
						// A label overrides the default, which initWithName set equal to the name.
						if (value != null) {
							currentForm.label = value;
						}
						this.fm.forms.add(currentForm);
					} else {
						fatalError(new SAXParseException(
								"Forms had an unknown element: " + localName,
								null));
					}
					break;
				default:
					fatalError(new SAXParseException(
							"Forms had an element with an unknown namespace: "
									+ uri, null));
					break;
				}
			}
			this.elementOn = true;
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			this.elementOn = false;
		}

		/**
		 * Text content is read and discarded; form data comes only from attributes.
		 */
		public void characters(char ch[], int start, int length)
				throws SAXException {
			if (this.elementOn) {
				String startChars = new String(ch, start, length);
				// Nothing to do
				this.elementOn = false;
			}
		}
	}

	public class FormManagerException extends Exception {

		public FormManagerException() {
			super();
		}

		public FormManagerException(String detailMessage) {
			super(detailMessage);
		}

		public FormManagerException(String detailMessage,
				Throwable throwable) {
			super(detailMessage, throwable);
		}

		public FormManagerException(Throwable throwable) {
			super(throwable);
		}
	}
}
