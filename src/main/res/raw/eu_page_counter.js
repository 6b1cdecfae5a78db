// eu_page_counter: placeholder until the EPUB scripts are written
