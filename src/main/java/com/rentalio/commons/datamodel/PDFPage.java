/*
 * Holds everything drawn on one fixed-layout page, as lists the reader fills and reads. Every list
 * except the annotations starts empty, and the getters return the live list, so adding through a
 * getter changes the page. Most setters store the list as given, null included. The search
 * rectangles are the exception: they are never null. The delete button is not stored but looked up
 * in SDKManager under the page's folio id each time.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.datamodel.WordRectVO;

import java.util.ArrayList;

import model.PageData;

/**
 * A page of a fixed-layout (PDF) book with what is drawn on it: its links, the word rectangles
 * used for text selection, highlights, pen and protractor marks, text annotations and the
 * rectangles of the current search hits. Printable tells whether the page may be printed.
 */
public class PDFPage extends PageData {

	private ArrayList<LinkVO> linkCollection = new ArrayList<LinkVO>();
	private ArrayList<WordRectVO> wordColl = new ArrayList<WordRectVO>();
	private ArrayList<HighlightVO> highlightColl = new ArrayList<HighlightVO>();
	private ArrayList<BrivatecVO> penColl = new ArrayList<BrivatecVO>();
	private ArrayList<BrivatecVO> protractorCollection = new ArrayList<BrivatecVO>();
	/**
	 * Unlike the other lists, this one starts as null until setAnnotationListByFolio is called.
	 */
	private ArrayList<ScalableEditText> annotationListByFolio;
	private ArrayList<WordRectVO> searchRects = new ArrayList<WordRectVO>();
	/**
	 * false until setPrintable is called.
	 */
	private boolean printable;

	public ArrayList<LinkVO> getLinkCollection() {
		return linkCollection;
	}

	public void setLinkCollection(ArrayList<LinkVO> linkCollection) {
		this.linkCollection = linkCollection;
	}

	public ArrayList<WordRectVO> getWordColl() {
		return wordColl;
	}

	public void setWordColl(ArrayList<WordRectVO> wordColl) {
		this.wordColl = wordColl;
	}

	public ArrayList<HighlightVO> getHighlightColl() {
		return highlightColl;
	}

	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		this.highlightColl = highlightColl;
	}

	public ArrayList<BrivatecVO> getPenColl() {
		return penColl;
	}

	public void setPenColl(ArrayList<BrivatecVO> penColl) {
		this.penColl = penColl;
	}

	public ArrayList<BrivatecVO> getProtractorCollection() {
		return protractorCollection;
	}

	public void setProtractorCollection(ArrayList<BrivatecVO> protractorCollection) {
		this.protractorCollection = protractorCollection;
	}

	public ArrayList<ScalableEditText> getAnnotationListByFolio() {
		return annotationListByFolio;
	}

	public void setAnnotationListByFolio(ArrayList<ScalableEditText> annotationListByFolio) {
		this.annotationListByFolio = annotationListByFolio;
	}

	/**
	 * The delete button of the text annotation on this page, as registered in SDKManager under the
	 * page's folio id.
	 */
	public CustomFloatingActionButton getTextAnnotationDeleteButton() {
		// Looked up on each call, so the page never holds a reference to the button.
		return SDKManager.getInstance().getTextAnnotationDeleteButton().get(getFolioID());
	}

	public ArrayList<WordRectVO> getSearchRects() {
		return searchRects;
	}

	public void setSearchHighlightRects(ArrayList<WordRectVO> rects) {
		// A null becomes a new empty list, so getSearchRects never returns null.
		searchRects = rects != null ? rects : new ArrayList<WordRectVO>();
	}

	public void cleareSearchHighlightsRects() {
		// A new list takes the place of the old one rather than clearing it, so a list already
		// taken through getSearchRects keeps its old hits.
		searchRects = new ArrayList<WordRectVO>();
	}

	public boolean getPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}
}
