package base;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DataIO {
    private final static String sectionN = "DataIO";
    public static final String SECTION_BEGIN = "{";
    public static final String SECTION_END = "}";
    public static final String COMMENT = "#";
    public static final String COMMENT_BEGIN =	"/*";
    public static final String COMMENT_END = 	"*/";
	/**
	 * Current indentation width: writeSectionBegin adds 4 and writeSectionEnd takes 4 away.
	 */
	private int indent = 0;
	private boolean read = false;
	private BufferedWriter bw = null;
	private BufferedReader br = null;
	private int commentLevel = 0;
	/**
	 * Last error text, overwritten by each emitError and reset only by clearError.
	 */
	private String error = "";
	
	/**
	 * A failed open leaves the reader or writer null, so opened() returns false and later calls
	 * record an error instead of doing I/O.
	 */
	public DataIO(String filename,  boolean read ) {
		this.read = read;
		try {
			if(this.read) {
				br = new BufferedReader(new FileReader (filename));
			} else {
				bw = new BufferedWriter(new FileWriter(filename));
			}
		} catch (IOException e) {
			emitError(e.toString());
		}
	}
	
	
    private void debug(String msg) {
	   ANlogger.debug("DataIO: " + msg);
	}
	
    protected void emitError(String msg) {
        error = "DataIO." + msg;
    }

    protected void clearError() {
        error = "";
    }
  
    public String getErrorMessage() {
        return error;
    }
    
    public boolean opened() {
		if(read) {
			return (br != null);
		} else {
			return (bw != null);
		}
	}

	/**
	 * Writes indent-1 spaces, so top-level lines get none and a line inside one section gets 3.
	 */
	private void writeIndent() throws IOException {
		for( int i = 0; i < (indent - 1); i++) {
			bw.write(" ");
		}
	}
	
	public void setIndent(int indent) {
		this.indent = indent;
	}
	
	/**
	 * Writes the header text as given, then raises the indent for the lines that follow until
	 * writeSectionEnd.
	 */
	public void writeSectionBegin(String sectionBegin) throws IOException {
		if(bw == null) {
	        emitError("writeSectionBegin: file not opened for writing");
			return;
		}
		
		writeIndent();
		bw.write(sectionBegin);
		bw.newLine();
		indent += 4;
	}
	
	public void writeComment(String comment) throws IOException {
		if(bw == null) {
            emitError("writeComment: file not opened for writing");
			return;
		}
	
		// Single-line comments are written without indentation, prefixed by #.
		bw.write(COMMENT + comment);
		bw.newLine();
	}
	
    public void writeCommentStart(String comment) throws IOException {
        if(bw == null) {
            emitError("writeCommentStart: file not opened for writing");
            return;
        }
    
        bw.write(COMMENT_BEGIN + " " + comment);
        bw.newLine();
    }
    
    public void writeCommentInner(String comment) throws IOException {
        if(bw == null) {
            emitError("writeCommentInner: file not opened for writing");
            return;
        }
    
        bw.write(comment);
        bw.newLine();
    }
    
    public void writeCommentEnd(String comment) throws IOException {
        if(bw == null) {
            emitError("writeCommentEnd: file not opened for writing");
            return;
        }
    
        bw.write(comment + " " + COMMENT_END);
        bw.newLine();
    }
    
	
	public void writeAttribute(Attribute attribute) throws IOException {
		if(bw == null) {
            emitError("writeAttribute: file not opened for writing");
			return;
		}
		
		writeIndent();
		bw.write(attribute.encode());
		bw.newLine();
	}
	
	public void writeSectionEnd() throws IOException {
		if(bw == null) {
		    emitError("writeSectionEnd: file not opened for writing");
			return;
		}
		
		// The indent is lowered before writing, so the closing brace lines up with its section
		// header.
		indent -= 4;
		writeIndent();
		bw.write(SECTION_END);
		bw.newLine();
	}
    
	public void writeLn() throws IOException {
        if(bw == null) {
            emitError("writeSectionEnd: file not opened for writing");
            return;
        }
        
        bw.newLine();
    } 
	
	/**
	 * Expects a non-empty line, because charAt(0) on an empty trimmed line throws; both readers
	 * therefore test for empty lines first.
	 */
	private boolean isComment(String line) {
	    return (line != null) && ((line.trim().charAt(0) == '#') || 
	                              ((line.trim().charAt(0) == '/') && (line.trim().charAt(1) == '/')));
	}
	
    /**
     * Removes a leading # or //. Callers pass lines that are already trimmed, so the # test on the
     * trimmed copy matches the index used on the original.
     */
    private String stripCommentChar(String line) {
        if(line == null) {
            return null;
        }
        
        if((line.trim().charAt(0) == '#'))  {
            return line.substring(1);
        } else if((line.charAt(0) == '/') && (line.charAt(1) == '/')) {
            return line.substring(2);
        } else {
            return line;
        }
    }

    private boolean isEmptyLine(String line) {
	     return (line != null) && (line.length() == 0);
	}
	
	/**
	 * Any line that contains { counts, so both `motor = {` and a bare { start a section.
	 */
	private boolean isSectionBegin(String line) {  // todo mehr checks
		return line.lastIndexOf(SECTION_BEGIN) >= 0;
	}

    private boolean isOpenComment(String line) {
        return (line != null) && (line.indexOf(COMMENT_BEGIN) >= 0);
    }
    
    private String stripOpenComment(String line) {
        if(line == null) {
            return null;
        }

        return line.substring(line.indexOf(COMMENT_BEGIN)+ 2);
    }

   private boolean isCloseComment(String line) {
        return (line != null) && (line.lastIndexOf(COMMENT_END) >= 0);
    }
   
   private String stripCloseComment(String line) {
       if(line == null) {
           return null;
       }
       return line.substring(0, line.lastIndexOf(COMMENT_END));
   }
   
   private void openComment() {
     commentLevel++;       
   }
   
   private void closeComment() {
       if(commentLevel > 0) {
           commentLevel--;
       }
   }
   
   private boolean inComment() {
       return commentLevel > 0;
   }

   public boolean hasOpenComments() {
       return inComment();
   }
   
   /**
    * Reads lines until a section begin, a comment or an empty line is found.
    * 
    * @return
    *  comment end   -> attribute=COMMENT_END, value=string before the comment end
    *  comment begin -> attribute=COMMENT_BEGIN, value=string after the comment begin
    *     "#" or "//" -> kommentar -> attribute = "#", value=line without the comment chars
    *  if in comment sequence -> attribute = "#", value=line 
    *     "{" -> beginSection   -> attribute="{", value=String before "="  
    *  line.length = 0 , attribute = "", value = ""
    *  end of file -> null
    * @throws IOException
    */
	public Attribute readSection() throws IOException {
		if(br == null) {
            emitError("readSection: file not opened for reading");
			return null;
		}
		String line = br.readLine();  // überlesen der "nicht sections"
		if(line != null) {
		    line = line.trim();
		}
		
		while(line != null) {
	        if(isCloseComment(line)) {   // close comment
	           closeComment();
               return new Attribute(COMMENT_END,  stripCloseComment(line));
            } else if(isOpenComment(line)) {
                openComment();
                return new Attribute(COMMENT_BEGIN,  stripOpenComment(line));
            } else if(inComment()) {
                return new Attribute(COMMENT, line);
	        } else if(isSectionBegin(line)) {
				// Keeps the text before the first '=', so `motor = {` yields the section name
				// motor.
				String splittedLine[] = line.split("=");
				return new Attribute(SECTION_BEGIN, splittedLine[0].trim());
			} else if(isEmptyLine(line)) {
			    return new Attribute("", "");
			} else if (isComment(line)) {
			    return new Attribute(COMMENT, stripCommentChar(line));
			} 
			// Lines of any other kind, such as attribute lines, are skipped and the next line is
			// read.
			line = br.readLine();
			if(line != null) {
	              line = line.trim();
	        }
			
		}  // while
		
        // Reaching end of file inside a block comment records an error, but null is still returned
        // just as at a normal end.
        if(hasOpenComments()) {
            emitError("readSection: comment (/*...) not closed till end of file!");
        }		
		return null;
	}
	
	/**
	 * Consumes exactly one line and classifies it like readSection, except that } gives
	 * SECTION_END and any other line is parsed as `name = value;`. Null means either end of file
	 * or a line that could not be parsed; the error message tells them apart.
	 */
	public Attribute readAttribute() throws IOException {
		if(br == null) {
            emitError("readAttribute: file not opened for reading");
			return null;
		}
		String line = br.readLine();
		if(line == null) {
		      if(hasOpenComments()) {
		          emitError("readAttribute: comment (/*...) not closed till end of file!");
		      }		
			  return null;
		}
		   
		line = line.trim();
		
		if(isCloseComment(line)) {   // close comment
 		    closeComment();
 		    return new Attribute(COMMENT_END,  stripCloseComment(line));
		} else if(isOpenComment(line)) {
			openComment();
			return new Attribute(COMMENT_BEGIN,  stripOpenComment(line));
		} else if(inComment()) {
			return new Attribute(COMMENT, line);
		} else if(line.length() == 0) {
			   return new Attribute("", "");
		} else if(isComment(line)) {
			   return new Attribute(COMMENT, stripCommentChar(line));
		} else {
            // Only a line made of } alone ends a section; } with other text goes on to the
            // attribute parse, fails to decode there and returns null.
            if(line.equalsIgnoreCase(SECTION_END)) {  				
    			return new Attribute(SECTION_END, "");
            }
        }	    
		
		Attribute attr = new Attribute(line);
		if(attr.isUndef()) {
            emitError("readAttribute: Attribute decode error");
			return null;
		}
		return attr;
	}
	
	/**
	 * Closing nulls the stream, so a second close does nothing and opened() then reports false.
	 */
	public void close() {
		try {
			if(read) {
				if(br == null) {
					return;
				}
				br.close();
				br = null;
			} else {
				if(bw != null) {
					bw.close();
					bw = null;
				}
			}
		} catch (IOException e) {
            emitError("close: failed");
		}
	}
	    
}
