// search_highlight_tree: placeholder until the EPUB scripts are written
