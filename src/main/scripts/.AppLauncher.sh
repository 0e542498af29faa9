#!/bin/sh
# .AppLauncher.sh USER APPLICATION: starts APPLICATION (a path, or a file: URL) for USER in the
# background and returns at once.
application=${2#file:}
if [ "$(id -un)" = "$1" ]; then
	nohup "$application" >/dev/null 2>&1 &
else
	nohup su "$1" -c 'exec "$0"' "$application" >/dev/null 2>&1 &
fi
