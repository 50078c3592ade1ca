/*
 * Groups books under one category with a name, id, collapse and default flags, and a shelf mode.
 * The book list is exposed both as UserBookVO and, through IUserCategory, as IBook, and both list
 * setters store the caller's list directly. getNoOfBooks counts the held list, while
 * getNumberOfBooks returns a separately set number, so the two can differ.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

public class UserCategoryVO implements IUserCategory {


    public enum SHELF_MODE {DRAG, DELETE}

    private boolean isCollapseState = false;
    private boolean isDefault = false;
    private long categoryId;
    private String catagoryName;
    private ArrayList<UserBookVO> _categoryBookDaoList = new ArrayList<UserBookVO>();
    private SHELF_MODE _shelfMode;
    private String mSubCategoryName;
    private long numberOfBooks;

    /**
     * Starts empty rather than null.
     */
    private String _modifiedName = "";
    public long getBookId() {
        return BookId;
    }

    public void setBookId(long bookId) {
        BookId = bookId;
    }

    private long BookId;
    private String mCategoryImage;
    /**
     * Copies state into otherDto, not out of it. The book list becomes a new ArrayList holding the
     * same book objects, so adding or removing in one list leaves the other alone. Shelf mode,
     * book count, BookId and modified name stay as they were in otherDto.
     */
    public void clone(UserCategoryVO otherDto) {
        otherDto.catagoryName = this.catagoryName;
        otherDto.categoryId = this.categoryId;
        otherDto.isCollapseState = this.isCollapseState;
        otherDto.isDefault = this.isDefault;
        otherDto._categoryBookDaoList = new ArrayList<UserBookVO>(this._categoryBookDaoList);
        otherDto.mSubCategoryName = this.mSubCategoryName;
        otherDto.mCategoryImage=this.mCategoryImage;
    }

    public boolean isCollapseState() {
        return isCollapseState;
    }

    /**
     * Keeps the given list itself, as setCategoryBooks does; later changes by the caller show up
     * here.
     */
    public void setBooks(ArrayList<UserBookVO> arrayList) {
        _categoryBookDaoList = arrayList;
    }

    public void setCollapseState(boolean isCollapseState) {
        this.isCollapseState = isCollapseState;
    }

    /**
     * Throws ClassCastException unless book is a UserBookVO, since the list holds that type.
     */
    public void addBook(IBook book) {
        this._categoryBookDaoList.add((UserBookVO) book);
    }

    public void setCategoryName(String name) {
        this.catagoryName = name;
    }

    public void setCategoryId(long catagoryId) {
        this.categoryId = catagoryId;
    }

    /**
     * The number of books in the list.
     */
    public int getNoOfBooks() {
        // The result is the held list's size, 0 when empty; it does not read numberOfBooks.
        if(_categoryBookDaoList.size() == 0){
            return 0;
        }else {
            return _categoryBookDaoList.size();
        }
    }

    public UserCategoryVO.SHELF_MODE getShelfMode() {
        return _shelfMode;
    }

    public void setShelfMode(UserCategoryVO.SHELF_MODE shelfMode) {
        this._shelfMode = shelfMode;
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public String getCatagoryName() {
        return catagoryName;
    }

    public ArrayList<UserBookVO> getCategoryBooks() {
        return _categoryBookDaoList;
    }

    public void setCategoryBooks(ArrayList<UserBookVO> categoryBookDaoList) {
        _categoryBookDaoList = categoryBookDaoList;
    }

    /**
     * Returns the same list object as getCategoryBooks, typed as IBook for the interface.
     */
    @Override
    public ArrayList<? extends IBook> getUserCategoryBooks() {
        return _categoryBookDaoList;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getModifiedName() {
        return _modifiedName;
    }

    public void setModifiedName(String _modifiedName) {
        this._modifiedName = _modifiedName;
    }

    @Override
    public long getNumberOfBooks() {
        return numberOfBooks;
    }

    @Override
    public void setNumberOfBooks(long numberOfBooks) {
        this.numberOfBooks=numberOfBooks;
    }

    @Override
    public String getCategoryImage() { return mCategoryImage; }

    @Override
    public String getSubCategoryName() { return mSubCategoryName; }

    public void setSubCategoryName(String subCategoryName){
        mSubCategoryName=subCategoryName;
    }
    public void setCategoryImage(String categoryImage){
        mCategoryImage=categoryImage;
    }
}
