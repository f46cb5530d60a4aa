/*
 * Keeps properties in an XML file where each property name becomes a chain of nested elements,
 * with the value as the text of the innermost element and the help text as its "help" attribute.
 * Both save and load start from getDoc, so a missing or unparsable file is treated as an empty
 * document. save merges the given properties into the tree already on disk and writes the whole
 * document back with indentation. load walks the tree recursively and joins element names with
 * dots to rebuild each property name.
 */
package com.dorviza.dfs.grapholas.framework.property.persist;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppPropertyXMLPersist extends AppPropertyPersist
{
	/**
	 * The same file is both parsed and overwritten by save.
	 */
	private File	file;

	public AppPropertyXMLPersist(File file)
	{
		this.file = file;
	}

	private Document getDoc()
	{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		Document doc = null;

		// keep external entities and DTDs out of the property file parsing
		try
		{
			// A failure to set these features is only logged, and parsing continues with the
			// factory defaults.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e0)
		{
			logDEBUGLOW("Could not disable external entities!", e0);
		}
		dbFactory.setXIncludeAware(false);

		try
		{
			dBuilder = dbFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e1)
		{
			logDEBUGLOW("Could not create new DocumentBuilder!", e1);
		}

		// A missing file gives an empty document; nothing is created on disk until save runs.
		if (!this.file.exists())
		{
			doc = dBuilder.newDocument();
		}
		else
		{
			try
			{
				doc = dBuilder.parse(this.file);
			}
			catch (SAXException | IOException e)
			{
				logDEBUGLOW("Could not parse Property file:" + this.file.getName() + "!", e);
				// Falling back to an empty document means a later save replaces the unreadable
				// file's whole content.
				doc = dBuilder.newDocument();
			}
		}

		// Normalizing merges adjacent text nodes and drops empty ones, so isLastChild can rely on
		// a leaf having exactly one text child.
		doc.normalize();

		return doc;

	}

	@Override
	public boolean save(AppPropertyTransferList properties)
	{
		Document doc = getDoc();
		// Properties are merged into what was read, so elements for properties not in this list
		// stay in the file.
		for (AppPropertyTransfer prop : properties)
			this.addProperty2Doc(doc, prop);

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = null;
		try
		{
			transformer = transformerFactory.newTransformer();
		}
		catch (TransformerConfigurationException e2)
		{
			logDEBUGLOW("Could not create new Transformer!", e2);
			return false;
		}
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(this.file);
		try
		{
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(source, result);
		}
		catch (TransformerException e)
		{
			logDEBUGLOW("Could not transform to XML document!", e);
			return false;
		}
		return true;

	}

	@Override
	public AppPropertyTransferList load()
	{
		AppPropertyTransferList properties = new AppPropertyTransferList();

		Document doc = getDoc();

		// Starting at the document node makes the root element's name the first part of every
		// loaded name.
		Node node = doc;
		NodeList nl = node.getChildNodes();
		this.getNodes(nl, "", properties);

		return properties;

	}

	/**
	 * Depth-first walk: each node's name is appended to the dotted path, and leaves become
	 * properties. For <a><b help="h">5</b></a> this yields name "a.b", value "5", help "h". The
	 * whitespace text nodes added by indentation have no children, so recursing into them adds
	 * nothing.
	 */
	private void getNodes(NodeList nl, String actNodePath, AppPropertyTransferList properties)
	{
		for (int i = 0; i < nl.getLength(); i++)
		{
			String actNodeName;
			Node tmp = nl.item(i);

			if (actNodePath.isEmpty())
				actNodeName = tmp.getNodeName();
			else
				actNodeName = actNodePath + "." + tmp.getNodeName();

			if (!this.isLastChild(tmp))
				this.getNodes(tmp.getChildNodes(), actNodeName, properties);
			else
			{
				AppPropertyTransfer apt = new AppPropertyTransfer();
				apt.name = actNodeName;
				apt.value = tmp.getFirstChild().getTextContent();
				// Every leaf element must carry a help attribute, since its value is read without
				// a null check.
				apt.help = tmp.getAttributes().getNamedItem("help").getNodeValue();
				properties.add(apt);
			}
		}
	}

	/**
	 * A leaf has exactly one child, that child has no children, and its text is non-empty. An
	 * element with empty or missing text is therefore not a leaf and yields no property on load.
	 */
	private boolean isLastChild(Node node)
	{
		if (node.getChildNodes().getLength() == 1 && !node.getFirstChild().hasChildNodes() && !node.getFirstChild().getTextContent().isEmpty())
			return true;

		return false;
	}

	/**
	 * Walks the parts returned by getPropertyNameParts from the document node down, reusing
	 * matching children and creating missing ones. A DOM document accepts only one element child,
	 * so every name must share the same first part as the existing root.
	 */
	private void addProperty2Doc(Document doc, AppPropertyTransfer prop)
	{
		String[] nodesStr = this.getPropertyNameParts(prop.name);
		Node actNode = doc;
		for (String node : nodesStr)
		{
			NodeList el = actNode.getChildNodes();
			Node findNode = this.getNode(el, node);

			if (findNode == null)
			{
				Node newChild = doc.createElement(node);
				actNode = actNode.appendChild(newChild);
			}
			else
				actNode = findNode;
		}

		// An existing value is overwritten in place on the first child instead of appending a
		// second text node.
		if (actNode.hasChildNodes())
		{
			actNode.getFirstChild().setNodeValue(prop.value);
		}
		else
		{
			actNode.appendChild(doc.createTextNode(prop.value));
		}
		((Element) actNode).setAttribute("help", prop.help);

	}

	/**
	 * Names are compared case-insensitively, and the loop does not stop, so the last matching
	 * child wins.
	 */
	private Node getNode(NodeList nl, String searchedNode)
	{
		Node result = null;

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node tmpNode = nl.item(i);
			if (tmpNode.getNodeName().equalsIgnoreCase(searchedNode))
				result = tmpNode;
		}

		return result;

	}

}
