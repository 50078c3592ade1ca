/*
 * Page script of the readers. Java calls these functions on the page (JsCommand / evaluateJavascript)
 * and the page reports back through the interface the web view added: "ptr" (fixed layout,
 * app.highlight2.JsBridge), "android" (reflowable, epub.content.JsBridge) and, in the measuring
 * web view, "ReflowablePlayerView".
 * Words are numbered from 1 in document order: a word is a run of non-space characters of the
 * body's text, so the numbers stay the same however the marks below split the text nodes.
 */
var hlDefaultColor = '#FFE066';

function ptrBridge() { return window.ptr || null; }
function androidBridge() { return window.android || null; }
function dpr() { return window.devicePixelRatio || 1; }

function skipText(n) {
    var p = n.parentNode;
    return !p || /^(SCRIPT|STYLE|NOSCRIPT)$/.test(p.nodeName);
}

function textNodes(root) {
    var list = [], n, walker = document.createTreeWalker(root || document.body, NodeFilter.SHOW_TEXT, null);
    while ((n = walker.nextNode())) if (!skipText(n)) list.push(n);
    return list;
}

function scanWords() {
    var words = [], cur = null, nodes = textNodes();
    for (var k = 0; k < nodes.length; k++) {
        var n = nodes[k], t = n.nodeValue;
        for (var i = 0; i < t.length; i++) {
            if (/\s/.test(t.charAt(i))) { cur = null; continue; }
            if (!cur) { cur = { id: words.length + 1, sn: n, so: i }; words.push(cur); }
            cur.en = n; cur.eo = i + 1;
        }
    }
    return words;
}

function wordRange(start, end) {
    var words = scanWords(), ws = words[start - 1], we = words[end - 1];
    if (!ws || !we) return null;
    var r = document.createRange();
    r.setStart(ws.sn, ws.so);
    r.setEnd(we.en, we.eo);
    return r;
}

// First and last word the current selection touches, or null.
function selectionWords() {
    var sel = window.getSelection();
    if (!sel || sel.rangeCount === 0 || sel.isCollapsed) return null;
    var r = sel.getRangeAt(0), words = scanWords(), first = null, last = null;
    for (var i = 0; i < words.length; i++) {
        var w = words[i];
        var s = r.comparePoint(w.sn, w.so), e = r.comparePoint(w.en, w.eo);
        var startsBeforeEnd = s < 0 || (s === 0 && !(w.sn === r.endContainer && w.so === r.endOffset));
        var endsAfterStart = e > 0 || (e === 0 && !(w.en === r.startContainer && w.eo === r.startOffset));
        if (startsBeforeEnd && endsAfterStart) { if (!first) first = w; last = w; }
    }
    return first ? { start: String(first.id), end: String(last.id) } : null;
}

// Wraps the text of a range in spans made by make(); returns the spans.
function wrapRange(r, make) {
    var root = r.commonAncestorContainer, spans = [], nodes;
    if (root.nodeType === 3) root = root.parentNode;
    nodes = textNodes(root).filter(function (n) { return r.intersectsNode(n); });
    nodes.forEach(function (n) {
        var s = n === r.startContainer ? r.startOffset : 0;
        var e = n === r.endContainer ? r.endOffset : n.length;
        if (e <= s || !/\S/.test(n.nodeValue.substring(s, e))) return;
        if (e < n.length) n.splitText(e);
        if (s > 0) n = n.splitText(s);
        var span = make();
        n.parentNode.insertBefore(span, n);
        span.appendChild(n);
        spans.push(span);
    });
    return spans;
}

function unwrap(selector) {
    var list = document.querySelectorAll(selector);
    for (var i = 0; i < list.length; i++) {
        var span = list[i], parent = span.parentNode;
        if (!parent) continue;
        while (span.firstChild) parent.insertBefore(span.firstChild, span);
        parent.removeChild(span);
        parent.normalize();
    }
}

function spanMaker(cls, key, bg, fg) {
    return function () {
        var s = document.createElement('span');
        s.className = cls;
        if (key) s.setAttribute('data-key', key);
        if (bg) s.style.backgroundColor = bg;
        if (fg) s.style.color = fg;
        return s;
    };
}

function toObject(data) {
    if (typeof data === 'string') { try { return JSON.parse(data); } catch (e) { return {}; } }
    return data || {};
}

function rectOf(el) {
    var r = el.getBoundingClientRect();
    return { left: r.left, top: r.top, right: r.right, bottom: r.bottom, width: r.width, height: r.height };
}

/* ---- highlights ---- */

function highlightSpans(key) {
    return document.querySelectorAll('span.kb-hl[data-key="' + key + '"]');
}

function styleHighlight(key, bg, fg, hasNote, important) {
    var spans = highlightSpans(key);
    for (var i = 0; i < spans.length; i++) {
        if (bg) spans[i].style.backgroundColor = bg;
        if (fg) spans[i].style.color = fg;
        spans[i].classList.toggle('kb-hl-imp', !!important);
    }
    var old = document.querySelector('span.kb-note-icon[data-key="' + key + '"]');
    if (old) old.parentNode.removeChild(old);
    if (hasNote && spans.length > 0) {
        var last = spans[spans.length - 1], icon = spanMaker('kb-note-icon', key, bg, null)();
        last.parentNode.insertBefore(icon, last.nextSibling);
    }
}

function drawHighlight(start, end, bg, fg, hasNote, important) {
    var key = start + '_' + end;
    if (highlightSpans(key).length === 0) {
        var r = wordRange(parseInt(start, 10), parseInt(end, 10));
        if (!r) return null;
        wrapRange(r, spanMaker('kb-hl', key, bg || hlDefaultColor, fg));
    }
    styleHighlight(key, bg || hlDefaultColor, fg, hasNote, important);
    return key;
}

function addHighlight(data) {
    var o = toObject(data);
    var key = drawHighlight(o.start, o.end, o.backgroundColor, o.textColor, o.hasNote, o.important);
    clearSelection();
    if (key && ptrBridge()) ptrBridge().highlightDrawCompleted();
    return key;
}

function clearHighlight(key) {
    unwrap('span.kb-note-icon[data-key="' + key + '"]');
    unwrap('span.kb-hl[data-key="' + key + '"]');
}

function renderAllHighlight(data, reset) {
    var list = toObject(data);
    if (reset) { unwrap('span.kb-note-icon'); unwrap('span.kb-hl'); }
    if (!Array.isArray(list)) return 0;
    var drawn = 0;
    list.forEach(function (h) {
        if (h.mStartWordId < 0 || h.mEndWordId < 0) return;
        if (drawHighlight(h.mStartWordId, h.mEndWordId, h.backgroundColor || h.mColor, h.textColor,
                !!h.mNoteData, h.mIsImportant)) drawn++;
    });
    return drawn;
}

function editCustomHighlightCurrent(data, hasNote, color) {
    var o = toObject(data), key = o.name || '', ids = key.split('_');
    if (highlightSpans(key).length === 0 && ids.length === 2) {
        return drawHighlight(ids[0], ids[1], o.backgroundColor || color, o.textColor, hasNote, o.impcolor === 'importantHighlight');
    }
    styleHighlight(key, o.backgroundColor || color, o.textColor, hasNote, o.impcolor === 'importantHighlight');
    return key;
}

function getHighlightedText(data) {
    var o = toObject(data), r = wordRange(parseInt(o.start, 10), parseInt(o.end, 10));
    var text = r ? r.toString() : '';
    if (ptrBridge()) ptrBridge().highlightedText(text);
    return text;
}

/* ---- selection ---- */

function clearSelection() {
    var sel = window.getSelection();
    if (sel) sel.removeAllRanges();
}

function getSelectionRange() {
    var w = selectionWords();
    if (!w) return null;
    var json = JSON.stringify(w);
    if (ptrBridge()) ptrBridge().selectionRange(json);
    else if (androidBridge()) androidBridge().selectionRange(json);
    return json;
}

function getSelectionRangeForNote() {
    var w = selectionWords();
    if (!w) return null;
    var json = JSON.stringify(w);
    if (ptrBridge()) ptrBridge().selectionRangeForNote(w.start, w.end);
    else if (androidBridge()) androidBridge().selectionRangeForNote(json, 'note');
    return json;
}

function updateSelectionRule(color) {
    var style = document.getElementById('kb-selection-rule');
    if (!style) {
        style = document.createElement('style');
        style.id = 'kb-selection-rule';
        document.head.appendChild(style);
    }
    style.textContent = '::selection { background: ' + color + '; }';
}

var selectionTimer = null;
document.addEventListener('selectionchange', function () {
    clearTimeout(selectionTimer);
    selectionTimer = setTimeout(function () {
        var sel = window.getSelection();
        if (!sel || sel.rangeCount === 0 || sel.isCollapsed) return;
        var text = sel.toString(), r = rectOf(sel.getRangeAt(0)), k = dpr();
        if (ptrBridge()) {
            ptrBridge().selectionRect(text, r.left * k, r.top * k, r.right * k, r.bottom * k, r.height * k, r.width * k);
        } else if (androidBridge()) {
            androidBridge().selectionText(text);
            androidBridge().selectionRect(r.left, r.top, r.right, r.bottom, r.left, r.top);
        }
    }, 300);
});

/* ---- taps on highlights, notes and links ---- */

document.addEventListener('click', function (ev) {
    var el = ev.target, k = dpr(), key, ids, r;
    if (!el || !el.closest) return;
    var icon = el.closest('span.kb-note-icon'), hl = el.closest('span.kb-hl'), link = el.closest('a[href]');
    if (icon) {
        key = icon.getAttribute('data-key'); ids = key.split('_');
        if (ptrBridge()) ptrBridge().noteTaped(ids[0], ids[1]);
        else if (androidBridge()) androidBridge().noteTaped(icon.style.backgroundColor, key);
    } else if (hl) {
        key = hl.getAttribute('data-key'); ids = key.split('_'); r = rectOf(hl);
        var text = '', spans = highlightSpans(key);
        for (var i = 0; i < spans.length; i++) text += spans[i].textContent;
        if (ptrBridge()) {
            ptrBridge().highlightTaped(text, ids[0], ids[1], Math.round(r.left * k), Math.round(r.top * k),
                Math.round(r.width * k), Math.round(r.height * k),
                Math.round(window.innerWidth * k), Math.round(window.innerHeight * k));
        } else if (androidBridge()) {
            androidBridge().highlightTaped(hl.style.backgroundColor, hl.className, key, Math.round(r.left),
                Math.round(r.top), 0, 0, 0, Math.round(window.innerWidth));
        }
    } else if (link && ptrBridge()) {
        var href = link.getAttribute('href');
        ev.preventDefault();
        ptrBridge().onLinkClick(href.charAt(0) === '#', link.href);
    }
}, true);

/* ---- search ---- */

// Ranges of every case-insensitive occurrence of query in the body's text.
function findRanges(query) {
    var out = [];
    if (!query) return out;
    var nodes = textNodes(), text = '', starts = [];
    nodes.forEach(function (n) { starts.push(text.length); text += n.nodeValue; });
    var hay = text.toLowerCase(), needle = String(query).toLowerCase(), at = hay.indexOf(needle), j = 0;
    function point(pos, isEnd) {
        while (j + 1 < nodes.length && (starts[j + 1] < pos || (!isEnd && starts[j + 1] === pos))) j++;
        return { node: nodes[j], offset: pos - starts[j] };
    }
    while (at >= 0) {
        j = 0;
        var s = point(at, false), e = point(at + needle.length, true), r = document.createRange();
        r.setStart(s.node, s.offset);
        r.setEnd(e.node, e.offset);
        out.push({ range: r, at: at });
        at = hay.indexOf(needle, at + needle.length);
    }
    out.text = text;
    return out;
}

function markAll(query, cls, color, currentIndex, currentColor) {
    var found = findRanges(query), spans = [];
    // wrap from the last match back, so earlier ranges stay valid while nodes are split
    for (var i = found.length - 1; i >= 0; i--) {
        var current = i === currentIndex;
        spans[i] = wrapRange(found[i].range, spanMaker(cls + (current ? ' ' + cls + '-current' : ''), null,
            current ? currentColor : color, null));
    }
    if (currentIndex >= 0 && spans[currentIndex] && spans[currentIndex][0]) spans[currentIndex][0].scrollIntoView();
    return found.length;
}

function doSearch(folioId, searchString, color) {
    clearSearch();
    return markAll(searchString, 'kb-search', color, -1, null);
}

function highlightSearchResult(searchString, color, currentColor, index) {
    clearAllElasticSearchResult();
    return markAll(searchString, 'kb-elastic', color, index, currentColor);
}

function clearSearch() { unwrap('span.kb-search'); }

function clearAllElasticSearchResult() { unwrap('span.kb-elastic'); }

// Marks query; where context is given the match whose surrounding text holds it is the current one.
function findString(query, context) {
    clearSearch();
    var found = findRanges(query), current = found.length > 0 ? 0 : -1;
    if (context) {
        for (var i = 0; i < found.length; i++) {
            var around = found.text.substring(Math.max(0, found[i].at - context.length), found[i].at + context.length + query.length);
            if (around.toLowerCase().indexOf(String(context).toLowerCase()) >= 0) { current = i; break; }
        }
    }
    return markAll(query, 'kb-search', null, current, '#FF9800');
}

/* ---- read aloud ---- */

function removeHighlightAudioElement() {
    var list = document.querySelectorAll('.kb-audio');
    for (var i = 0; i < list.length; i++) list[i].classList.remove('kb-audio', 'kb-audio-sentence');
    unwrap('span.kb-audio-word');
}

function highlightAudioElement(text, isSentenceWise, isWordFuzzy, locallyPerformWordSearch, highlightId) {
    removeHighlightAudioElement();
    var el = highlightId ? document.getElementById(highlightId) : null;
    if (el) {
        el.classList.add('kb-audio');
        if (isSentenceWise) el.classList.add('kb-audio-sentence');
        return true;
    }
    if (!locallyPerformWordSearch || !text) return false;
    var query = String(text).trim(), found = findRanges(query);
    if (found.length === 0 && isWordFuzzy) found = findRanges(query.replace(/^[^\w]+|[^\w]+$/g, ''));
    if (found.length === 0) return false;
    var spans = wrapRange(found[0].range, spanMaker('kb-audio-word' + (isSentenceWise ? ' kb-audio-sentence' : ''), null, null, null));
    if (spans[0]) spans[0].scrollIntoView({ block: 'nearest' });
    return true;
}

/* ---- layout ---- */

function getPageCount() {
    var count = Math.max(1, Math.round(document.documentElement.scrollWidth / Math.max(1, window.innerWidth)));
    if (ptrBridge()) ptrBridge().pageCount(count);
    return count;
}

// Fits a fixed-layout page (its viewport meta size, else its own size) into the container (device px).
function scaleContentToContainerSize(height, width) {
    var meta = document.querySelector('meta[name="viewport"][content*="width="]'), pw = 0, ph = 0;
    if (meta) {
        var c = meta.getAttribute('content');
        pw = parseFloat((c.match(/width\s*=\s*([\d.]+)/) || [])[1]) || 0;
        ph = parseFloat((c.match(/height\s*=\s*([\d.]+)/) || [])[1]) || 0;
    }
    pw = pw || document.documentElement.scrollWidth;
    ph = ph || document.documentElement.scrollHeight;
    var scale = Math.min(width / dpr() / pw, height / dpr() / ph);
    document.body.style.transformOrigin = '0 0';
    document.body.style.transform = 'scale(' + scale + ')';
    if (ptrBridge()) ptrBridge().scaleValueForFixedLayout(String(scale));
    return scale;
}

function setFontSizeonDummyWebview(fontSize) {
    var root = document.documentElement;
    root.className = root.className.replace(/\btextSize\w+/g, '').trim() + ' ' + fontSize;
}

// Lays the chapter out in columns one screen wide (two on a tablet in landscape) for paging sideways.
function initHorizontalDirectionUpdate(isPortrait, isMobile, unused, isCoverPage, pageMargin, unused2, twoPageLine) {
    var body = document.body, margin = pageMargin || 0, twoPages = !isPortrait && !isMobile && !isCoverPage;
    var columns = twoPages ? 2 : 1;
    document.documentElement.style.height = window.innerHeight + 'px';
    body.style.margin = '0';
    body.style.padding = margin + 'px';
    body.style.boxSizing = 'border-box';
    body.style.height = window.innerHeight + 'px';
    body.style.columnGap = (2 * margin) + 'px';
    body.style.columnWidth = ((window.innerWidth - 2 * margin * columns) / columns) + 'px';
    body.style.columnFill = 'auto';
    body.style.columnRule = twoPages && twoPageLine ? '1px solid #cccccc' : 'none';
    if (window.ReflowablePlayerView) window.ReflowablePlayerView.loadNextChapter(String(window.innerHeight));
}

window.addEventListener('load', function () {
    if (window.ReflowablePlayerView) window.ReflowablePlayerView.onDocLoaded();
    if (ptrBridge()) ptrBridge().onPageLoaded();
});
