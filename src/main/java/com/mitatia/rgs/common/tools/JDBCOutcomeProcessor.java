package com.mitatia.rgs.common.tools;

import com.mitatia.framework.access.INodeBuilder;
import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.access.oracle.OracleNodeBuilder;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.commandline.CommandLineAccessorFactory;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.rgs.common.util.FilterNodeIterator;
import com.mitatia.rgs.common.util.NodeIteratorReader;
import com.mitatia.rgs.common.util.ReaderNodeIterator;
import com.mitatia.rgs.common.util.SummaryNodeIterator;
import com.mitatia.rgs.util.RgsCommonEnv;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * This class gets outcomes from the database via JDBC and can perform summary
 * processing and filtering. The query name, query parameters, and database
 * user/password configuration are required parameters as described below.
 * <p>
 * This class supports the following command-line parameters:
 * <table border=0>
 * <tr><td valign="top">
 *   -qn &lt;query-name&gt;
 * </td><td valign="top">
 *   The query name.
 * </td></tr><tr><td valign="top">
 *   -qp &lt;query-parameters&gt;
 * </td><td valign="top">
 *   The query parameters in an external data XML file.
 * </td></tr><tr><td valign="top">
 *   -dbuser &lt;database-user&gt;
 * </td><td valign="top">
 *   The database user to query as.
 * </td></tr><tr><td valign="top">
 *   -dbpass &lt;database-password&gt;
 * </td><td valign="top">
 *   The database password to query as.
 * </td></tr><tr><td valign="top">
 *   -argsend
 * </td><td valign="top">
 *   Indicator that marks the end of command-line arguments.  Arguments after
 *   it are not read as options or output file names.
 * </td></tr>
 * <tr><td valign="top">
 *   [ -summary &lt;summary-file-xml&gt; ]
 * </td><td valign="top">
 *   The summary X-Spec file.  This must be used with "-summaryinit".
 * </td></tr><tr><td valign="top">
 *   [ -summaryinit &lt;summary-init-file-xml&gt; ]
 * </td><td valign="top">
 *   The summary initialization file.  This must be used with "-summary".
 * </td></tr><tr><td valign="top">
 *   [ -filter &lt;filter-file-xml&gt; ]
 * </td><td valign="top">
 *   The filter X-Spec file.
 * </td></tr>
 * <tr><td valign="top">
 *   <em>&lt;summary-out.xml&gt;</em>
 * </td><td valign="top">
 *   <em>
 *   The summary output file, written once per skin.  The first "__SKIN__"
 *   in the name is replaced by "_" followed by the skin code; without it,
 *   every skin writes to the same file.
 *   </em>
 * </td></tr>
 * <tr><td valign="top">
 *   [ &lt;filter-out.xml&gt; ]
 * </td><td valign="top">
 *   The XML filter output file, written once per skin as the summary output file.
 * </td></tr>
 * </table>
 */ 
public class JDBCOutcomeProcessor {

  /**
   * This is the name of the XML configuration bundle loaded at startup.
   */
  public static final String BUNDLE = "outcomeconfig";
  
  /**
   * These names are the fields of the query parameter node and also the keys read from the query
   * parameters file.
   */
  protected static final String kGameFamilyCode = "gameFamilyCode";
  protected static final String kGameNumber = "gameNbr";
  protected static final String kStartDate = "startDate";
  protected static final String kEndDate = "endDate";
  protected static final String kSkinCode = "skinCode";
  
  protected static final String kParamsXML = 
    "<params node='buffer' autoindex='true'>" +
      "<" + kGameFamilyCode + " source='indexed' type='String'/>" +
      "<" + kGameNumber + " source='indexed' type='int'/>" +
      "<" + kStartDate + " source='indexed' type='Date'/>" +
      "<" + kEndDate + " source='indexed' type='Date'/>" +
      "<" + kSkinCode + " source='indexed' type='String'/>" +
    "</params>";
  
  protected static final IBuilderNode gParamsBuilder;
  protected static final IAccessor gGameFamilyCodeAccessor;
  protected static final IAccessor gGameNumberAccessor;
  protected static final IAccessor gStartDateAccessor;
  protected static final IAccessor gEndDateAccessor;
  protected static final IAccessor gSkinCodeAccessor;
  
  /**
   * Initialize constant data.
   */
  static {
    // The XML is a constant, so a parse failure becomes InternalError, and the class then fails to
    // initialise.
    try {
      gParamsBuilder = 
          XMLToDataNode.getStandardInstance().parse( kParamsXML );
      
      gGameFamilyCodeAccessor = gParamsBuilder.getAccessor(kGameFamilyCode);
      gGameNumberAccessor = gParamsBuilder.getAccessor(kGameNumber);
      gStartDateAccessor = gParamsBuilder.getAccessor(kStartDate);
      gEndDateAccessor = gParamsBuilder.getAccessor(kEndDate);
      gSkinCodeAccessor = gParamsBuilder.getAccessor(kSkinCode);
      
    } catch (DataException de) {
      throw new InternalError( de.toString() );
    }
  }
  
  /**
   * Perform the outcome query and outcome summary processing.
   */
  public static void main(String[] argv) {
    String queryName = null;
    String queryParams = null;
    String summary = null;
    String summaryInit = null;
    String filter = null;
    String dbUser = null;
    String dbPass = null;
    String summaryOut = null;
    String filterOut = null;
    
    try {
      // The bundle must be loaded before Config reads the "Database" section further down.
      XMLConfigLoader.loadBundle(BUNDLE);

      int argNum;
      int numArgs = argv.length;
      
      // Options are matched without regard to case, and each one takes the next argument. An
      // option given last runs past the array, and the catch below prints the usage.
      for (argNum = 0; argNum < numArgs; argNum++) {
        String arg = argv[argNum];
        if (arg.equalsIgnoreCase("-qn")) {
          queryName = argv[++argNum];
          
        } else if (arg.equalsIgnoreCase("-qp")) {
          queryParams = argv[++argNum];
          
        } else if (arg.equalsIgnoreCase("-summary")) {
          summary = argv[++argNum];
          
        } else if (arg.equalsIgnoreCase("-summaryinit")) {
          summaryInit = argv[++argNum];
          
        } else if (arg.equalsIgnoreCase("-filter")) {
          filter = argv[++argNum];
        
        } else if (arg.equalsIgnoreCase("-dbuser")) {
          dbUser = argv[++argNum];
        
        } else if (arg.equalsIgnoreCase("-dbpass")) {
          dbPass = argv[++argNum];
        
        } else if (arg.equalsIgnoreCase("-argsend")) {
          // Parsing stops here, but the full argv still reaches CommandLineAccessorFactory below,
          // so later arguments can feed the parameter file.
          break;
          
        } else {
          // Before -argsend, an output file name cannot begin with "-". The first two plain
          // arguments are the summary and filter outputs, and any more are ignored.
          if (arg.startsWith("-")) {
            throw new IllegalArgumentException( "Illegal option: " + arg );
          }
          
          if (summaryOut == null) {
            summaryOut = arg;
          } else if (filterOut == null) {
            filterOut = arg;
          }
        }
      }
      
      // Summary and filter are optional. The query, its parameters and the credentials are not.
      if (queryName == null ||
          queryParams == null ||
          dbUser == null ||
          dbPass == null) {
        throw new IllegalArgumentException( "Missing parameter" );
      }
      
      DatabaseAccessBroker.getInstance().createStatementBrokerByUserPassword(dbUser, dbPass);
    	JDBCStatementBroker broker = 
          RgsCommonEnv.getInstance().getStatementBrokerByUserPassword(dbUser, dbPass);
      
      INodeBuilder nodeBuilder = new OracleNodeBuilder();
    	nodeBuilder.addQueriesFromFile( ResourceLocatorUtil.getResourcePath( Config.getSectionNode("Database").getString("queryPath") ) );
      XMLToDataNode parser = XMLToDataNode.getStandardInstance();
    	// The whole argv is passed, so the query parameters XML can take its values from the
    	// command line.
    	CommandLineAccessorFactory.setArgs(argv);
    	parser.addSource(CommandLineAccessorFactory.getInstance());
      
      // The file must give gameFamilyCode, gameNbr, startDate and endDate. skinCode is set for
      // each skin below.
      IDataNode fileParamsNode = parser.parseFile( queryParams );
      IDataNode queryParamsNode = TreeBuilder.build( gParamsBuilder );
      
      gGameFamilyCodeAccessor.setString( queryParamsNode, fileParamsNode.getString(kGameFamilyCode) );
      gGameNumberAccessor.setInt( queryParamsNode, fileParamsNode.getInt(kGameNumber) );
      gStartDateAccessor.setDate( queryParamsNode, fileParamsNode.getDate(kStartDate) );
      gEndDateAccessor.setDate( queryParamsNode, fileParamsNode.getDate(kEndDate) );
    	
      // Denoms and skins are each queried once without parameters, and the same denoms go to every
      // skin's summary.
      IDataNode denomNodes = nodeBuilder.executeQuery("getDenom", broker, null);
      
      IDataNode skinNodes = nodeBuilder.executeQuery("getSkins", broker, null);
      
      Iterator skinIter = skinNodes.getChildren().values().iterator();
      
      while (skinIter.hasNext()) {
        IDataNode skinNode = (IDataNode)skinIter.next();
        
        String skin = skinNode.getString("skincode");
        
        // The same parameter node is reused for every skin; only the skin code changes between
        // queries.
        gSkinCodeAccessor.setString( queryParamsNode, skin );
        
        IDataNode txnIdNode = nodeBuilder.executeQuery(queryName, broker, queryParamsNode);
      	
        Iterator txnIdIter = txnIdNode.getChildren().values().iterator();
        
    	  TreeDataNode outcomesNode = new TreeDataNode();
    	  // All outcomes for this skin's transactions are gathered in memory under "result" before
    	  // any processing starts.
    	  outcomesNode = (TreeDataNode)outcomesNode.newContext("result", null);
        
        while (txnIdIter.hasNext()) {
        	IDataNode node = (IDataNode)txnIdIter.next();
        	
          // txnid must parse as an int, or the NumberFormatException ends the run.
          int gameTxnId = Integer.parseInt(node.getString("txnid"));
          
        	TreeDataNode paramNode = new TreeDataNode();
          
        	paramNode.addAccessor("gameTxnId", ConstantAccessorFactory.newAccessor(gameTxnId));

          IDataNode resultNode = nodeBuilder.executeQuery("getTransaction", broker, paramNode);
            
          Iterator mResultIterator = resultNode.getChildren().values().iterator();
          
        	while (mResultIterator.hasNext()) {
        		IDataNode outcome = (IDataNode)mResultIterator.next();
        		
        		outcomesNode.addChild(outcome);
        	}
      	}
        
    	  Iterator outcomeIter = outcomesNode.getChildren().values().iterator();
        
        // Each outcome's "outcomexml" field is read back as nodes. The summary wraps this chain
        // and the filter wraps the summary, so the filter sees what the summary passes on.
        Iterator o = 
            new ReaderNodeIterator(
                    new NodeIteratorReader(outcomeIter, "outcomexml"));
        
        Writer summaryWriter = null;
        SummaryNodeIterator summaryNodeIterator = null;
        
        // The summary needs both files; if either one is given alone, summary processing is
        // skipped.
        if (summary != null && summaryInit != null) {
          FileReader summaryReader = new FileReader( summary );
          FileReader summaryInitReader = new FileReader( summaryInit );
          summaryNodeIterator = 
                  new SummaryNodeIterator( 
                          o, summaryReader, summaryInitReader, parser, denomNodes );
          o = summaryNodeIterator;
          if (summaryOut != null) {
            summaryWriter = 
                    new FileWriter( summaryOut.replaceFirst("__SKIN__", "_" + skin) );
          } else {
            // Output to System.out is flushed but never closed, so the stream stays usable for the
            // next skin.
            summaryWriter = new OutputStreamWriter( System.out );
          }
        }
        
        Writer filterWriter = null;
        if (filter != null) {
          FileReader filterReader = new FileReader( filter );
          
          if (filterOut != null) {
            filterWriter = new FileWriter( filterOut.replaceFirst("__SKIN__", "_" + skin) );
          } else {
            filterWriter = new OutputStreamWriter( System.out );
          }
          
          o = 
              new FilterNodeIterator( 
                      o, 
                      parser.parse( filterReader ), 
                      DataNodeToXML.getStandardInstance(), 
                      filterWriter );
        }
        
        // drain the iterator chain so summary and filter processing run
        while (o.hasNext()) {
          o.next();
        }
        
        if (filterWriter != null) {
          filterWriter.flush();
        }
        
        if (summaryWriter != null) {      
          // This is non-null here because summaryWriter is only set where the summary iterator is
          // built.
          IBuilderNode summaryBuilderNode = summaryNodeIterator.get();
          summaryBuilderNode.newContext("summary", null);
          IDataNode summaryNode = TreeBuilder.build(summaryBuilderNode);
          
          DataNodeToXML.getStandardInstance().format( 
                  summaryNode, 
                  summaryWriter );
          
          summaryWriter.flush();
          if (summaryOut != null) {
            summaryWriter.close();
          }
        }
      
        if (filterWriter != null && filterOut != null) {
          filterWriter.close();
        }
      }
    	
      // Exits explicitly with status 0 once every skin has been processed.
      System.exit(0);
    
    } catch (Throwable t) {
      // Any failure, including bad arguments, database or file errors, prints the stack trace and
      // usage and exits with status 1.
      t.printStackTrace();
      System.out.println(
              "\nUsage: java " + JDBCOutcomeProcessor.class.getName() + "\n" +
              "           -qn <query-name>" + "\n" +
              "            -qp <query-parameters>" + "\n" +
              "            -dbuser <database-user>" + "\n" +
              "            -dbpass <database-password>" + "\n" +
              "            -argsend" + "\n" +
              "          [ -summary <summary-file-xml> ]" + "\n" +
              "          [ -summaryinit <summary-init-file-xml> ]" + "\n" +
              "          [ -filter <filter-file-xml> ]" + "\n" +
              "       <summary-out.xml> <filter-out.xml>");
      System.exit(1);
    }
  }
}
