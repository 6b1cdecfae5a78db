// basic_tool: placeholder until the EPUB scripts are written
