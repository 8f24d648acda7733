/*
 * Builds the licence screen from two bundled text assets that hold XML. Each asset is read into a
 * string, its blank lines and the line breaks after tags are squeezed, and the result is parsed
 * into name and licence pairs. One inflated row per pair is then added to the container. Entries
 * from THIRD-PARTY.txt come before those from THIRD-PARTY-internal.txt.
 */
package net.brisavik.android.hotspring.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import net.brisavik.android.hotspring.R;

/**
 * ライセンス画面
 */
public class LicensesActivity extends AbstractActivity {
    
	/**
	 * 指定されたライセンス配布物を保持
	 */
	private static final class ProjectLicense {
		String name;
		String license;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.licenses_main );

		ViewGroup licensesContainer = (ViewGroup)findViewById( R.id.licensesContainer );

		// ライセンス配布物の整形
		String licensesText = readAsset( "THIRD-PARTY.txt" );
		ArrayList<ProjectLicense> licenses = parseLicenses( licensesText );
		licensesText = readAsset( "THIRD-PARTY-internal.txt" );
		licenses.addAll( parseLicenses( licensesText ) );
		
		for (ProjectLicense license : licenses ) {
		    View licenseItem = getLayoutInflater().inflate(R.layout.licenses_item, licensesContainer, false);
		    TextView name = (TextView)licenseItem.findViewById( R.id.licenseName );
		    TextView text = (TextView)licenseItem.findViewById( R.id.licenseText );
		    name.setText( license.name );
		    text.setText( license.license );
		    licensesContainer.addView( licenseItem );
		}
	}
    
	/**
	 * On an IOException, returns the text read so far, which is empty if the asset cannot be
	 * opened.
	 */
	private String readAsset( String file ) {
		InputStream in = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();

		AssetManager assets = getAssets();
		try {
			in = assets.open( file );
			reader = new BufferedReader( new InputStreamReader( in ) );
			String buffer;
			while ((buffer = reader.readLine()) != null)
				builder.append( buffer ).append( "\n" );
		}
		catch ( IOException e ) {}
		finally {
			try {
				if (reader != null)
					reader.close();
				if (in != null)
					in.close();
			}
			catch ( IOException e ) {}
		}

		String result = builder.toString();
		// Runs of three or more newlines collapse to two, so "a\n\n\n\nb" becomes "a\n\nb". Next,
		// any newline directly after ">" is dropped, so "<name>\nFoo" becomes "<name>Foo".
		Matcher m = Pattern.compile( "\n{3,}" ).matcher( result );
		result = m.replaceAll( "\n\n" );
		m = Pattern.compile( ">\n" ).matcher( result );
		result = m.replaceAll( ">" );
		return result;
	}

	/**
	 * A parse or read error stops parsing, and the entries built so far are returned.
	 */
	private static ArrayList<ProjectLicense> parseLicenses( String xml ) {
		ArrayList<ProjectLicense> data = new ArrayList<ProjectLicense>();
		XmlPullParser parser = Xml.newPullParser();
		ProjectLicense item = null;
		try {
			parser.setInput( new StringReader( xml ) );
			int eventType = parser.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_TAG:
						// Each project tag starts a new entry. Name and license tags before the
						// first project are ignored because item is still null; later ones fill
						// the most recent entry.
						if ( "project".equalsIgnoreCase( parser.getName() ) ) {
							item = new ProjectLicense();
							data.add( item );
						}
						if ( item != null ) {
							if ( "name".equalsIgnoreCase( parser.getName() ) ) {
								// nextText reads the element's text and moves the parser to its
								// end tag.
								item.name = parser.nextText();
							}
							if ( "license".equalsIgnoreCase( parser.getName() ) ) {
								item.license = parser.nextText();
							}
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch ( XmlPullParserException e ) {
			/* スルー */
		}
		catch ( IOException e ) {
			/* スルー */
		}
		return data;
	}
}
