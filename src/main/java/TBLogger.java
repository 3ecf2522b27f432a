/*
 * Writes log text to <path>/log/XDOPreview.log. Until setLogs succeeds, all output goes to
 * standard output instead. The constructor deletes any earlier log file, and setLogs then creates
 * the log directory and opens a UTF-8 autoflush writer on the file. showLogFile closes the log,
 * opens it through the Windows command shell and exits.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

public class TBLogger
{
  private String mCurrentDirPath = "";
  public File mLogFile = null;
  private PrintWriter mSystemLog = new PrintWriter( System.out );

  public TBLogger(String path)
  {
      mCurrentDirPath = path;
      // Deleting the old log at construction means each run's log starts empty.
      deleteLogs();
  }


  public String getLogFileName()
  {
    return ( getLogDirName() + "/" + "XDOPreview.log" );
  }


  private String getLogDirName()
  {
    return ( mCurrentDirPath + "/log" );
  }


  private boolean createDirs()
  {
    boolean result = true;

    File dir = new File( getLogDirName() );
    // mkdir creates only the final "log" level, so the base path must already exist.
    if ( !dir.exists() && !dir.mkdir() )
    {
      result = false;
      System.out.println( "Log Dir creations failed" );
    }
    return result;
  }


  public void setLogs()
  {

    // create Dirs
    createDirs();
    // Log File
    File outFile = new File( this.getLogFileName() );
    try
    {
        // If opening the file fails, mSystemLog keeps writing to standard output.
        mSystemLog = new PrintWriter( new OutputStreamWriter( new FileOutputStream( outFile ), "UTF-8" ), true );
    }
    catch( IOException e )
    {
      e.printStackTrace( System.err );
    }

  }


  /**
   * The String overload prefixes a bracketed date, while the Object overload writes the value
   * alone.
   */
  public void println( String data )
  {
      mSystemLog.println( getDateString() + data );
  }


  public void println( Object data )
  {
      mSystemLog.println( data );
  }


  public void closeLogs()
  {
      mSystemLog.close();
  }


  private void deleteLogs()
  {
    File delfile = new File( getLogFileName() );
    if ( delfile.exists() )
    {
      delfile.delete();
    }
     
  }
  public PrintWriter getLogWriter()
  {
      return mSystemLog;
  }

  public void showLogFile() {
      this.closeLogs();
      // FOR with %~sa passes the short-path form of the log file to START, which opens the file
      // with its associated application.
      this.runCmd( "cmd.exe /C FOR %a In (\"" + this.getLogFileName() + "\") DO START %~sa" );
      System.exit( 0 );
  }


  public void runCmd( String cmd ) {
      try {
          Process proc = Runtime.getRuntime().exec( cmd );
          InputStream is = proc.getInputStream();
          BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
          while( br.readLine() != null );
      } catch( Exception e ) {}
  }


  protected String getDateString()
  {
    // get Date
    Date d = new Date();
    return "["+d.toString()+"]";
  }


  public void putTimeStamp()
  {
    // The empty String argument selects the dated overload, so the line holds only the timestamp.
    println( "" );
  }
}
