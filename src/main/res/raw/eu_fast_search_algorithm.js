// eu_fast_search_algorithm: placeholder until the EPUB scripts are written
