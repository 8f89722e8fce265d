/*
 * SAX handler that gathers element text and attributes from a reply for the ServerRequest it
 * belongs to. characters appends text to one buffer, startElement clears the buffer and copies
 * attributes into reusable info objects, and endElement stores the buffered text of selected tags
 * and clears the buffer again. A tag's value is therefore the text collected since the last
 * element boundary. Attributes for each element kind are copied only when the owner's matching
 * source field is non-null, and every matching element overwrites the same info object, so each
 * object holds the latest one.
 */
package com.talvonia.net;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML响应信息DefaultHandler
 * 
 */
public final class XmlResponseHandler extends DefaultHandler
{
	/**
	 * A SAX parser may deliver one text node in several characters calls, so text is gathered here
	 * until the next element boundary.
	 */
	private StringBuffer textBuffer;
	/**
	 * This field and the update and url fields hold the text of the last element of that name;
	 * each later element of the same name overwrites it.
	 */
	private String last;
	private String url;
	private String info;
	private String errorDesc;
	private String needUpdate;
	private String updateVersion;
	private String updateInfo;
	private String updateUrl;
	/**
	 * One instance per kind, reused for every matching element rather than collected into a list.
	 */
	private CatalogInfo catalogInfo;
	private CollectInfo collectInfo;
	private CommentInfo commentInfo;
	private ContentDetail contentDetail;
	private ContentInfo contentInfo;
	private PlaylistInfo playlistInfo;
	private ProductInfo productInfo;
	/**
	 * Receives the title text and is consulted for which source fields are set.
	 */
	final ServerRequest owner;

	public XmlResponseHandler(ServerRequest serverRequest)
	{
		super();
		owner = serverRequest;
		catalogInfo = new CatalogInfo(serverRequest);
		productInfo = new ProductInfo(serverRequest);
		collectInfo = new CollectInfo(serverRequest);
		playlistInfo = new PlaylistInfo(serverRequest);
		contentInfo = new ContentInfo(serverRequest);
		contentDetail = new ContentDetail(serverRequest);
		commentInfo = new CommentInfo(serverRequest);
		textBuffer = new StringBuffer();
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		// Appended rather than replaced, so split deliveries of one text node join into one value.
		textBuffer.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		// Matching uses localName, which may be empty when the parser is not namespace aware; in
		// that case no tag matches. Ending contentinfo or buytype replaces contentDetail with a
		// fresh object, dropping the attributes copied at its start.
		if (localName.equals("errdesc"))
			this.errorDesc = textBuffer.toString();
		else if (localName.equals("info"))
			this.info = textBuffer.toString();
		else if (localName.equals("last"))
			this.last = textBuffer.toString();
		else if (localName.equals("contentinfo"))
			this.contentDetail = new ContentDetail(owner);
		else if (localName.equals("buytype"))
			this.contentDetail = new ContentDetail(owner);
		else if (localName.equals("url"))
		{
			this.url = textBuffer.toString();
			Log.d("url", this.url);
		}
		else if (localName.equals("needupdate"))
			this.needUpdate = textBuffer.toString();
		else if (localName.equals("updateversion"))
			this.updateVersion = textBuffer.toString();
		else if (localName.equals("updateinfo"))
			this.updateInfo = textBuffer.toString();
		else if (localName.equals("updateurl"))
			this.updateUrl = textBuffer.toString();
		else if (localName.equals("title"))
		{
			// The title goes to the owning request's field rather than to a field here.
			owner.title = textBuffer.toString();
			Log.v("title", owner.title);
		}
		// Clearing after every end tag means a parent keeps only the text after its last child;
		// for example, <a>x<b>y</b>z</a> gives a the value "z".
		textBuffer.delete(0, textBuffer.length());
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// text before an element (indentation) is not part of its value
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("catalog"))
		{
			// Without a catalog source the element is ignored, and it still ends the else-if
			// chain.
			if (owner.catalogSource != null)
			{
				this.catalogInfo.upCatalogId = attributes.getValue("upcatalogid");
				this.catalogInfo.catalogId = attributes.getValue("catalogid");
				this.catalogInfo.catalogName = attributes.getValue("catalogname");
				this.catalogInfo.catalogType = attributes.getValue("catalogtype");
				// String.valueOf turns a missing attribute into the text "null" for logging.
				Log.d("upcatalogid", String.valueOf(this.catalogInfo.upCatalogId));
				Log.d("catalogid", String.valueOf(this.catalogInfo.catalogId));
				Log.d("catalogname", String.valueOf(this.catalogInfo.catalogName));
				Log.d("catalogtype", String.valueOf(this.catalogInfo.catalogType));
			}
		}
		else if (localName.equals("product"))
		{
			if (owner.productSource != null)
			{
				this.productInfo.productId = attributes.getValue("productid");
				this.productInfo.productName = attributes.getValue("productname");
				this.productInfo.productDesc = attributes.getValue("productdesc");
				this.productInfo.status = attributes.getValue("status");
			}
		}
		else if (localName.equals("collect"))
		{
			if (owner.collectSource != null)
			{
				this.collectInfo.contentId = attributes.getValue("contentid");
				this.collectInfo.contentType = attributes.getValue("contenttype");
				this.collectInfo.title = attributes.getValue("title");
				this.collectInfo.singer = attributes.getValue("singer");
				this.collectInfo.duration = attributes.getValue("duration");
			}
		}
		else if (localName.equals("playlist"))
			{
			  // An info attribute takes priority: it goes to info, and the playlist fields keep
			  // their old values even with a playlist source set.
			  if(attributes.getValue("info") !=null){
				  this.info  = attributes.getValue("info");
				  Log.d("info:",this.info);
			  }else{
                 if (owner.playlistSource != null)
            	 {
                    this.playlistInfo.playlistId = attributes.getValue("playlistid");
                    this.playlistInfo.name = attributes.getValue("name");
                 }
             }
		}
		else if (localName.equals("content"))
		{
			if (owner.contentSource != null)
			{	
				// getValue returns null for an absent attribute, so a missing one clears the value
				// left by the previous content element.
				this.contentInfo.catalogId = attributes.getValue("catalogid");
				this.contentInfo.contentId = attributes.getValue("contentid");
				this.contentInfo.contentType = attributes.getValue("contenttype");
				this.contentInfo.title = attributes.getValue("title");
				this.contentInfo.singer = attributes.getValue("singer");
				this.contentInfo.duration = attributes.getValue("duration");
			}
		}
		else if (localName.equals("contentinfo"))
		{
			// contentinfo, buytype and attach all write into the same contentDetail, gated by
			// contentInfoSource; buytype and attach set other fields of that object.
			if (owner.contentInfoSource != null)
			{
				this.contentDetail.contentId = attributes.getValue("contentid");
				this.contentDetail.contentType = attributes.getValue("contenttype");
				this.contentDetail.title = attributes.getValue("title");
				this.contentDetail.singer = attributes.getValue("singer");
				this.contentDetail.duration = attributes.getValue("duration");
				this.contentDetail.info = attributes.getValue("info");
			}
		}
		else if (localName.equals("buytype"))
		{
			if (owner.contentInfoSource != null)
			{
				this.contentDetail.subContentId = attributes.getValue("subcontentid");
				this.contentDetail.srcType = attributes.getValue("srctype");
				this.contentDetail.saleType = attributes.getValue("saletype");
				this.contentDetail.productId = attributes.getValue("productid");
				this.contentDetail.desc = attributes.getValue("desc");
			}
		}
		else if (localName.equals("attach"))
		{
			if (owner.contentInfoSource != null)
			{
			    this.contentDetail.picType = attributes.getValue("pictype");
			    this.contentDetail.picUrl = attributes.getValue("picurl");
			    Log.d("picurl", String.valueOf(this.contentDetail.picUrl));
			    this.contentDetail.lyricUrl = attributes.getValue("lyricurl");
			    Log.d("picurl", String.valueOf(this.contentDetail.lyricUrl));
			}
		}
		else if (localName.equals("comment") && owner.commentSource != null)
		{
			// Reached only with a comment source set, because that check is part of the branch
			// condition.
			this.commentInfo.mdn = attributes.getValue("mdn");
			this.commentInfo.nickname = attributes.getValue("nickname");
			this.commentInfo.content = attributes.getValue("content");
			this.commentInfo.timestamp = attributes.getValue("timestamp");
		}
	}
}
